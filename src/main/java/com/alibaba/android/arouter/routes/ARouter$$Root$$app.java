/*
 * Maps the group names "ap" and "app" to the classes that fill in their routes. The router uses
 * this index to find which group class to load for a path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ap", ARouter$$Group$$ap.class);
    routes.put("app", ARouter$$Group$$app.class);
  }
}

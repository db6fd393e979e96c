/*
 * Registers the single route in the "ap" group: the path "/ap/border_detail" opens
 * BOrderDetailActivity with no injected extras. It is kept apart from the "app" group because the
 * first path segment differs.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.garronex.mall.ui.border.BOrderDetailActivity;

import java.util.Map;

public class ARouter$$Group$$ap implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/ap/border_detail", RouteMeta.build(RouteType.ACTIVITY, BOrderDetailActivity.class, "/ap/border_detail", "ap", null, -1, Integer.MIN_VALUE));
  }
}

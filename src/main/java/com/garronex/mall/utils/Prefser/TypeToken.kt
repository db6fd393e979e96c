package com.garronex.mall.utils.Prefser

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Captures a generic type through an anonymous subclass: `object : TypeToken<List<String>>() {}.type`.
 */
abstract class TypeToken<T> {
    /**
     * javaClass is the anonymous subclass, whose declared supertype keeps the type argument. A
     * subclass of a subclass has a plain Class as its supertype, so the cast throws
     * ClassCastException. A T taken from a generic function gives a TypeVariable, not a concrete
     * type.
     */
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

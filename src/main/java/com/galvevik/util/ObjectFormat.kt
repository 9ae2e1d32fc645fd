package com.galvevik.util

import java.lang.reflect.Modifier

object ObjectFormat {

    /**
     * Gives the class name and each instance field as name=value, in declaration order.
     */
    @JvmStatic
    fun describe(value: Any): String {
        return value.javaClass.declaredFields
            .filter { !Modifier.isStatic(it.modifiers) }
            .joinToString(", ", "${value.javaClass.simpleName}(", ")") {
                it.isAccessible = true
                "${it.name}=${it.get(value)}"
            }
    }
}

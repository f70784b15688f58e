package com.lorvodex.skynet.gateway.utils

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

/**
 * Type helpers of the gateway converters.
 */
object XYTypeUtil {

    /**
     * The class a type erases to: BaseResponse<Foo> gives BaseResponse, Foo[] an array class, a
     * type variable Object and a wildcard the class of its upper bound.
     */
    fun getRawType(type: Type): Class<*> {
        return when (type) {
            is Class<*> -> type
            is ParameterizedType -> type.rawType as Class<*>
            is GenericArrayType -> java.lang.reflect.Array.newInstance(getRawType(type.genericComponentType), 0).javaClass
            is TypeVariable<*> -> Any::class.java
            is WildcardType -> getRawType(type.upperBounds[0])
            else -> throw IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <$type> is of type ${type.javaClass.name}")
        }
    }
}

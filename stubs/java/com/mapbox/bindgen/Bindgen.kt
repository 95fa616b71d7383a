// Stand-in for the Mapbox bindgen types (Value, Expected): plain holders, called members only.
package com.mapbox.bindgen

/** A value of the Mapbox core: a string, number, map or list, kept as it is given. */
class Value(private val contents: Any?) {
    fun getContents(): Any? = contents

    companion object {
        @JvmStatic fun valueOf(value: String): Value = Value(value)
        @JvmStatic fun valueOf(value: Double): Value = Value(value)
        @JvmStatic fun valueOf(value: HashMap<String, Value>): Value = Value(value)
    }
}

/** Either an error or a value. */
class Expected<E, V> private constructor(private val error: E?, private val value: V?) {
    fun isValue(): Boolean = error == null
    fun getValue(): V? = value

    companion object {
        @JvmStatic fun <E, V> value(value: V): Expected<E, V> = Expected(null, value)
        @JvmStatic fun <E, V> error(error: E): Expected<E, V> = Expected(error, null)
    }
}

package com.lorvoza.arctictern.nest

/**
 * Interface that could handle null objects
 */
interface NullableSerializer<T> {

    /**
     * Serialize an object
     *
     * @param input Object to be serialized
     * @return String representation of the object
     */
    fun serialize(input: T): String?

    /**
     * Deserialize a String into an object
     *
     * @param input String representation of the object
     * @return Deserialized object
     */
    fun deserialize(input: String?): T
}

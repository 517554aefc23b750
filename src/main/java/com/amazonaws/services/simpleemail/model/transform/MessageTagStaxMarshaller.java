/*
 * Declares a class with a public static field of its own type.
 */
package com.amazonaws.services.simpleemail.model.transform;

class MessageTagStaxMarshaller {
    public static MessageTagStaxMarshaller a;

    public MessageTagStaxMarshaller() {
    }
}

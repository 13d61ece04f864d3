/*
 * Final SerializationException whose int constructor formats the message: index 5 gives "An
 * unknown field for index 5".
 */
package serialization;

public final class UnknownFieldException extends SerializationException {
    public UnknownFieldException(String message) {
        super(message);
    }

    public UnknownFieldException(int index) {
        this("An unknown field for index " + index);
    }
}

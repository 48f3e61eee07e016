/*
 * Unchecked exception with no message or cause; the ResourceCAPublicKey setters name it in their
 * catch clauses.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations.resource;

public class ResourceCAPublicKeyParseException extends RuntimeException {

    public ResourceCAPublicKeyParseException()
    {

    }
}

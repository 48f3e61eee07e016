/*
 * Unchecked exception with no message or cause; the ResourceCAPK setters name it in their catch
 * clauses.
 */
package my.com.elnefen.reader.internal.kernel.paypass.implementations.resource;

public class ResourceCAPKNullPointerException extends RuntimeException {

    public ResourceCAPKNullPointerException()
    {

    }
}

/*
 * Unchecked exception the Visa handler catches to return fallback values.
 */
package my.com.elnefen.reader.internal.kernel.visa;

public class ParseException extends RuntimeException {

}

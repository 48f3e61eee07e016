/*
 * Unchecked exception, caught in the handler's static setup and UI forwarding.
 */
package my.com.elnefen.reader.internal.kernel.jcb;

public class KernelHandlerException extends RuntimeException {
}

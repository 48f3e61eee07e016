/*
 * Unchecked exception with no fields; the random-number method catches it and returns 0.
 */
package my.com.elnefen.reader.internal.kernel.discover;

public class DiscoverKernelHandlerKt$ParseException extends RuntimeException {}

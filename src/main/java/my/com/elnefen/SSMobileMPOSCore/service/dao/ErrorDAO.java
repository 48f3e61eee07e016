/*
 * An error log entry with no fields; ErrorLogDAO holds a list of them.
 */
package my.com.elnefen.SSMobileMPOSCore.service.dao;

public class ErrorDAO {
}

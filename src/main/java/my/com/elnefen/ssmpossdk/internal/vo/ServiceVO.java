package my.com.elnefen.ssmpossdk.internal.vo;

/** Base of the SDK's request values. */
public class ServiceVO {
}

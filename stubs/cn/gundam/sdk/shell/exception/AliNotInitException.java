package cn.gundam.sdk.shell.exception;

/** Stand-in for the channel SDK's exception: a call was made before init succeeded. */
public class AliNotInitException extends Exception {
}

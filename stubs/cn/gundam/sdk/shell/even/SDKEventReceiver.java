package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the channel SDK's event receiver: a subclass's @Subscribe methods get the SDK's
 * events.
 */
public abstract class SDKEventReceiver {
}

package cn.gundam.sdk.shell.open;

/** Stand-in for the channel SDK's order info, handed to the pay events. */
public class OrderInfo {
}

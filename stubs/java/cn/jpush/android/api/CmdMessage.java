package cn.jpush.android.api;

// Stand-in for the JPush Android client (cn.jpush.android): the result of a command (the
// stand-in runs none).

public class CmdMessage {
}

// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage (a command result), which no registry serves.
// The stand-in sends no commands, so it never makes one.
package com.igexin.sdk.message;

public class GTCmdMessage {
}

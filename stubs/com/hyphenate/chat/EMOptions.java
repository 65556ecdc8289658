// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMOptions (client settings), which no registry serves.
// The stand-in has no settings to take.
package com.hyphenate.chat;

public class EMOptions {
}

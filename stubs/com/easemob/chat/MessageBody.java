/* Stand-in for the Easemob chat SDK: a message body. */
package com.easemob.chat;

public abstract class MessageBody {
}

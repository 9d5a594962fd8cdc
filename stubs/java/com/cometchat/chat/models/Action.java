// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): the action handed to group
// listeners with each member event; the app reads nothing from it.
package com.cometchat.chat.models;

public class Action {
}

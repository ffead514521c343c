package com.obmebex.gdx.diagnostics;

/**
 * Stand-in for the Slack message service, which cannot be had here: it only logs the message.
 */
public class SlackNotifier {

    public static void sendMessage(String text, String channel) {
        System.out.println("SlackNotifier #" + channel + ": " + text);
    }
}

package com.jalbetor.apps.smartlearn;

/**
 * The chat window as the bot and the question views see it.
 */
public interface ChatMessageInterface {
    public ChatMessage createBotMessage();

    public void addMessage(ChatMessage message);

    public void submitUserMessage(String message);
}

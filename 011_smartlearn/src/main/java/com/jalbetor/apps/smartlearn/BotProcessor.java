/*
 * Turns chat input into bot replies for a study assistant. Static phrase pools with a "[name]"
 * placeholder are picked at random, and keyword matchers classify greetings, thanks, praise and
 * laughter. handleServerResponse routes a JSON intent to handlers that query the schools,
 * dictionary or question databases and render HTML into a ChatMessage. Database work runs on the
 * calling thread, while Swing components are installed later through SwingUtilities.invokeLater. A
 * quiz is stateful: _processQuiz sets awaitType, isWaitingForResponse and, after a delay,
 * awaitingLinkedBotMessage, and handleUserResponse reads them until the session ends and clears
 * all three.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.net.URI;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.jsoup.Jsoup;

/**
 * Instances carry one chat's quiz session state and its message sink. The phrase pools, matchers
 * and text cleaners are static and shared by all instances.
 */
public class BotProcessor {
    /**
     * One shared, unseeded generator feeds every phrase picker and also the random quiz subject
     * and question offset, so picks differ from run to run.
     */
    static final Random _random = new Random();
    /**
     * _processQuiz sets isWaitingForResponse to true and needsServerProcessing to false when it
     * opens a quiz. handleUserResponse sets isWaitingForResponse back to false whenever a quiz
     * session ends, whether by an answer or by a quit.
     */
    boolean
            isWaitingForResponse = false,
            needsServerProcessing = false;
    /**
     * Null means no quiz session is open, and handleUserResponse then does nothing. QUIZ_ANSWER
     * marks the first attempt at the current question, and QUIZ_TRY_AGAIN marks the second and
     * last one.
     */
    AwaitType
            awaitType
            ;

    /**
     * Message whose custom component is the ChatQuestionView for the open quiz. It is assigned on
     * the event thread inside the delayed task that _processQuiz schedules, so it becomes non-null
     * about 400 ms after awaitType has already been set.
     */
    ChatMessage
            awaitingLinkedBotMessage;
    /**
     * Sink used to create bot messages and append them to the chat. Both sendDelayedMessage and
     * the quiz task go through it.
     */
    ChatMessageInterface
            messageInterface;

    /**
     * Owner window for the information dialog shown when the "Open Site" button cannot launch a
     * browser.
     */
    private Window parent;
    
    /**
     * Keeps the owner window and routes the interface through the setter, so a later call to
     * setChatMessageInterface can swap the sink for the same processor.
     */
    public BotProcessor(Window owner, ChatMessageInterface messageInterface) {
        parent = owner;
        setChatMessageInterface(messageInterface);
    }

    /**
     * Stage of the open quiz question, held in awaitType.
     */
    enum AwaitType {
        QUIZ_ANSWER,
        QUIZ_TRY_AGAIN,
    }
    
    /**
     * Replaces the sink. Tasks already scheduled by sendDelayedMessage read this field only when
     * they run, so their messages go to whichever interface is set at that moment.
     */
    void setChatMessageInterface(ChatMessageInterface messageInterface) {
        this.messageInterface = messageInterface;
    }
    
    /**
     * Welcome lines. getInitMessage replaces each "[name]" with Util.loadedProfileName.
     */
    static final String[] _initMessages = {
        "Hi [name], my name is Kace. I can help you with a few things like get you the definition of a word, give you a quiz, and find out course requirements, school information and more.",
        "Hello [name], I\'m Kace, your personal assistant. You can ask me things like: \"Define the word Photosynthesis\", \"Give me a Chemistry quiz\", \"What are the subject requirements for studying computer science in NDU?\" and more...",
        "Welcome [name], I am Kace, your Smart Bot. I\'m still learning but you can ask me to explain or define a word for you. I can also quickly get you information about schools and courses as well as asking you exam questions and do more."
    };
    
    /**
     * The time strings are built by Util.getTimeRepresentation2(150) once, when the class is
     * initialised, so the limit quoted in these lines is fixed for the whole run.
     */
    static final String[] _unregisteredMessages = {
        "Hi [name]. I cannot seem to detect an activation. That means that my interaction with you would be time constrained daily.",
        "Please be informed that my interaction for unregistered versions is limited to " + Util.getTimeRepresentation2(150) + " daily.",
        "I\'m sorry about this [name] but I won\'t be able to respond after " + Util.getTimeRepresentation2(150) + " daily, for unregistered versions.",
        "Hello [name], just want to let you know that my interaction is time bounded on a daily basis for unregistered versions.",
        "Hey [name], just letting you know that for unregistered versions, I would not be able to chat with you past " + Util.getTimeRepresentation2(150) + " daily.",
    };

    /**
     * Some of these lines have no placeholder; they pass through the name substitution unchanged.
     */
    static final String[] _unregisteredExhaustedTimeResponses = {
        "Sorry [name], you have exhausted my services for today. My hands are tied \ud83d\ude1e. Please activate for unlimited access.",
        "Oh no. I wish to continue chatting with you but you have run out of free time for today. Please activate the application for more.",
        "I\'m sorry about this [name] but I won\'t be able to respond to you any more. Activation is required for unrestricted access.",
        "Sorry [name], just letting you know that you have exhausted the free daily time I told you about earlier. You would need to activate the App for full access.",
    };
    
    /**
     * Unlike the other pools, this one has an order: the first entry reads as a heading, the last
     * as a closing line, and the entries between are sample queries.
     */
    static final String[] helpMessages = new String[] {
        "I can help you with the following types of queries...",
        "What is simple interest?",
        "What schools in rivers state offer computer science?",
        "Give me a quiz.",
        "Are there any federal schools in Abuja that offer accounting?",
        "Which universities offer direct entry for electrical engineering?",
        "What are the subject requirements for studying physics at futo?",
        "Define photosynthesis.",
        "Ask me a commerce question",
        "Does uniport offer fisheries?",
        "What are the course offerings in yabatech?",
        "What are the utme requirements for economics in rivpoly",
        "Does unn have direct entry for marketing?",
        "Can you explain what anomaly means?",
        "Throw more light on compound interest",
        "Get me another Arabic quiz.",
        "and lots more...",
    };
    
    static final String _voiceActivationRequest = "Would you like me to speak up?";
    
    static final String _postVoiceActivationRequest = "Ok, Done! You can always deactivate the voice option by selecting the icon at the top right menu.";
    
    static final String[] _simpleGreetings = {
        "Hello [name], how may I be of help?",
        "Hi [name]. How can I be of assistance?",
        "Hi [name], it\'s good to have you here.",
        "Hello [name], what can I do for you?",
        "Hey [name], I\'ld love to help you with something.",
    };
    
    static final String[] _thanksResponses = {
        "No [name]. Thank you!",
        "I\'m blushing.",
        "You\'re far too kind.",
        "I feel honoured.",
        "Always at your service.",
        "Anytime, [name].",
        "You\'re welcome!",
        "You\'re very much welcome!",
        "Don\'t mention!",
    };
    
    static final String[] _praisesResponses = {
        "Oh! thank you.",
        "I believe you, [name].",
        "You\'re the boss!",
        "I know...right? *smiles*",
        "Always at your service.",
    };
    
    static final String[] _afterGreetings = {
        "[name], do you know you can type the word \"help\" to see what I can assist you with?",
        "If you need any assistance with regards to what I can help you with, just type \"help\"",
        "If you type \"help\", you would be able to see what I can be able to assist you with.",
        "Do let me know if you need help with what I can do for you. You can type \"help\" to get started.",
    };
    
    static final String[] _delayedMessage = {
        "Knock Knock...Still here?",
        "It\'s Ghostly in here. Please say something",
        "Is someone sleeping on me?",
        "[name]! [name]...Are you abandoning me?",
        "This room has gone so silent. You wanna tell me about yourself then?",
    };
    
    static final String[] _greetingResponse = {
        "I\'m fine [name]. Can I help you with something today?",
        "I feel great! Can\'t wait to attend to your request.",
        "I\'m good [name], how may I be of help?",
        "I\'m fresh like today\'s bread :). How can I be of assistance",
        "I feel fresh like today, no tomorrow\'s bread ;). How can I assist you, [name]?",
        "Just here, feeling pumped up and ready to assist you.",
        "I\'m eager to be of assistance to you.",
        "I\'m all good [name]. Thanks for asking. What can I do for you?",
        "I\'m alright, ready to be of assistance.",
    };
    
    /**
     * Holds a single empty string, so a random pick from this pool always yields an empty reply.
     */
    static final String[] _byeResponse = {
        "",
    };
    
    /**
     * Lead-in shown before found results. The requirement handlers wrap a pick in a paragraph only
     * when it is non-blank, so the two empty entries make about two results in nine appear with no
     * lead-in.
     */
    static final String[] _prePositiveResponse = {
        "Okey dokey, here you go:",
        "Alright. I found something:",
        "I believe this is what you want:",
        "", // say nothing
        "I hope I am right about this:",
        "Is this what you\'re looking for?",
        "", // say nothing
        "Aha! I feel positive about this:",
        "Oh yeah! Please tell me this is what you\'re looking for:",
    };
    
    /**
     * Two of the eleven entries are empty, so getPreProcessMessage returns "" for about two picks
     * in eleven. Any caller that shows the pick has to cope with a blank string.
     */
    static final String[] _preProcessEnquiry = {
        "No problem, [name]. Let me look that up real quick.",
        "Coming right up...",
        "Just one sec...I just gotta grab my abacus...",
        "", // say nothing
        "Alright boss! Checking...",
        "Uhmm...Let me check that.",
        "I can look that up for you.",
        "I should be able to check that up. A moment please...",
        "Ok [name], be right back...",
        "", // say nothing
        "I\'m thinking I can get that for you. Let me check real quick...",
    };

    /**
     * handleServerResponse sets one of these as the bot message text before _processQuiz runs.
     * _processQuiz may overwrite it with an error text; on success the line stays and the question
     * arrives as a separate message.
     */
    static final String[] _preQuizResponse = {
        "Alright [name], quiz coming right up...",
        "[name], here is one for you...",
        "Ok. Let\'s see how you do on this...",
        "No worries, let\'s see how you perform on this...",
        "Okey dokey, here\'s one...",
        "Alright. I found one perfect for you. Here it is...",
    };

    static final String[] _correctQuizResponse = {
        "Good job, [name]!",
        "Now, that\'s correct, good job!",
        "Oh you got that right.",
        "Respect!. that\'s correct.",
        "Kudos [name], that\'s the correct answer.",
        "You\'re the real MVP, [name].",
        "Oh lovely. You got that right.",
        "Nice...you got it right.",
        "I wish I can hug you right now. Good choice.",
        "Good choice. That\'s the right answer.",
        "[name] you deserve a high five. Great!",
        "C\'mon bring it in *hugs*. You got that right you know.",
    };

    static final String[] _incorrectQuizResponse = {
        "Oh no [name], on this occasion that\'s not the correct answer.",
        "Emmm...no [name], you did\'nt get that right.",
        "Sorry [name], but that\'s not the correct answer.",
        "I\'m sorry, that\'s not the correct answer.",
        "No, no [name]. Your selection is incorrect.",
        "Urmm, [name] what\'s happening? That wasn\'t the correct answer.",
    };

    /**
     * Sent 500 ms after the incorrect reply, and only on a first wrong attempt. A second wrong
     * attempt gets the correct option instead.
     */
    static final String[] _tryAgainQuizResponse = {
        "Please try again.",
        "Can you try again. I\'m confident in your next choice.",
        "I know you can get this. Try again please.",
        "I\'m rooting for you [name]...can you try again.",
        "Let\'s do this again. I\'m sure you will get it on this next try.",
        "Alright, take a deep breath and try again. I believe in you.",
        "[name], please try again.",
        "Would you mind trying again...I believe you can get it right.",
    };
    
    /**
     * Returned for the "unknown" intent.
     */
    static final String[] _unknownMessage = {
        "I\'m sorry [name], I didn\'t quite get that.",
        "I\'m really sorry [name] but I couldn\'t understand that.",
        "I\'m sorry but i\'m limited to what I can do for you. Shh...don\'t tell but it\'s so that you don't spend too much time with me instead of studying.",
        "So sorry but it doesn\'t seem I can be able to help you with that. If you want to know what I can do just type: help.",
        "I apologize, I wasn't able to find the information you seek.",
    };
    
    /**
     * "[word]" is replaced with the searched word; these lines get no name substitution.
     */
    static final String[] _noDefinitionMessages = {
        "Apologies, I couldn\'t quite find anything on \"[word]\".",
        "Hmm...not sure if \"[word]\" is a valid word cause I didn\'t find anything on it.",
        "Did you mean to get the meaning for \"[word]\"? Cause I couldn\'t find anything, sorry."
    };

    /**
     * Used when a lookup that should have succeeded returns nothing, such as a missing question
     * row or a failed course-table match.
     */
    static final String[] _unableToFindDataMessages = {
        "Oh no [name]! something weird must have happened because I was supposed to be able get you the requested information but for some reason I cannot find it.",
        "I could swear I had that information somewhere. I can\'t seem to find it anymore. So sorry [name]!",
        "I am surprised. This cannot be happening...I have this information but I cannot seem to be able to access it. Really sorry [name]."
    };
    
    /**
     * getEmptyDataMessage replaces only "[name]" and leaves "[this]" in place. The requirement
     * handlers then fill "[this]" with a phrase such as "requirements for <course> in <school>".
     */
    static final String[] _emptyDataMessages = {
        "Well [name], I checked and it seems there is no public record about [this]...At least for now. My apologies.",
        "Not sure why but my record is empty for [this]. Sorry I couldn\'t come through for you.",
        "So sorry [name], there is currently no information about [this] on my records. It's possible it may not exist.",
        "Sorry [name], I couldn\'t come through for you this time. Not a 100% sure but I believe the requested information about [this] may not exist."
    };

    static final String[] _okResponses = {
        "Ok then.",
        "Alright then.",
        "Great!",
        "Perfect!",
        "Nice.",
        "Alright shoot!",
        "All good.",
        "Ok shoot!",
        "Ok waiting...",
        "Alright waiting...",
        "Waiting...",
        "Would be waiting...",
        "It's all good.",
    };

    static final String[] _lolResponses = {
        "lolz",
        "*smiles*",
    };

    /**
     * Every picker below works the same way. nextInt(length) chooses an index uniformly from 0 to
     * length - 1, and replaceAll swaps each literal "[name]" for Util.loadedProfileName; the
     * brackets are escaped because the pattern is a regex. Entries without a placeholder come back
     * unchanged.
     */
    static String getInitMessage() {
        return _initMessages[_random.nextInt(_initMessages.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getUnknownMessage() {
        return _unknownMessage[_random.nextInt(_unknownMessage.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    /**
     * Substitutes the looked-up word into "[word]"; no name substitution is done here.
     */
    static String getNoDefinitionMessage(String word) {
        return _noDefinitionMessages[_random.nextInt(_noDefinitionMessages.length)].replaceAll("\\[word\\]", word);
    }

    static String getUnableToFindDataMessage() {
        return _unableToFindDataMessages[_random.nextInt(_unableToFindDataMessages.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }

    /**
     * Only "[name]" is replaced; the "[this]" placeholder survives for the caller to fill.
     */
    static String getEmptyDataMessage() {
        return _emptyDataMessages[_random.nextInt(_emptyDataMessages.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getPrePositiveResponse() {
        return _prePositiveResponse[_random.nextInt(_prePositiveResponse.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getSimpleGreetingResponse() {
        return _simpleGreetings[_random.nextInt(_simpleGreetings.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getGreetingResponse() {
        return _greetingResponse[_random.nextInt(_greetingResponse.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getOkResponse() {
        return _okResponses[_random.nextInt(_okResponses.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getPreProcessMessage() {
        return _preProcessEnquiry[_random.nextInt(_preProcessEnquiry.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getThanksResponse() {
        return _thanksResponses[_random.nextInt(_thanksResponses.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getPraisesResponse() {
        return _praisesResponses[_random.nextInt(_praisesResponses.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getPreQuizResponse() {
        return _preQuizResponse[_random.nextInt(_preQuizResponse.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getCorrectQuizResponse() {
        return _correctQuizResponse[_random.nextInt(_correctQuizResponse.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getIncorrectQuizResponse() {
        return _incorrectQuizResponse[_random.nextInt(_incorrectQuizResponse.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
        
    static String getTryAgainQuizResponse() {
        return _tryAgainQuizResponse[_random.nextInt(_tryAgainQuizResponse.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getUnregisteredMessage() {
        return _unregisteredMessages[_random.nextInt(_unregisteredMessages.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getUnregisteredExhaustedTimeResponse() {
        return _unregisteredExhaustedTimeResponses[_random.nextInt(_unregisteredExhaustedTimeResponses.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    static String getAfterGreetingMessage() {
        return _afterGreetings[_random.nextInt(_afterGreetings.length)].replaceAll("\\[name\\]", Util.loadedProfileName);
    }
    
    /**
     * No substitution is done, since neither entry has a placeholder.
     */
    static String getLolResponse() {
        return _lolResponses[_random.nextInt(_lolResponses.length)];
    }

    /**
     * Runnable that sleeps for a fixed time and then calls a PerformTask, which adds a delay to
     * any task handed to an executor. The sleep blocks the thread it runs on, which is why the
     * callers in this class submit it to Util.executor instead of running it on the Swing event
     * thread.
     */
    public static class Delayed implements Runnable {
        private PerformTask task;
        private long milliseconds;
        
        public Delayed(long milliseconds, PerformTask task) {
            this.task = task;
            this.milliseconds = milliseconds;
        }
        
        @Override
        public void run() {
            try {
                // An interruption, or any other exception from sleep, is swallowed. The task then
                // runs early instead of being skipped.
                Thread.sleep(milliseconds);
            }
            catch (Exception ex) {}
            // Runs on the worker thread. Each task in this class wraps its own Swing work in
            // SwingUtilities.invokeLater.
            task.startTask();
        }
    }

    // convenience methods
    static boolean isSimpleGreeting(String message) {
        // Normalises the text by lowercasing it, dropping every character other than ASCII letters
        // and spaces, collapsing whitespace and trimming. It matches either a whole listed
        // greeting or a greeting followed by the bot name: "Hello, Kace!!" becomes "hello kace"
        // and matches "hello" plus " kace". Longer text such as "hello there" is rejected.
        String stripped = message.toLowerCase().replaceAll("[^a-zA-Z ]", "").replaceAll("\\s+", " ").trim();
        return Arrays.asList(simpleGreetingTexts).contains(stripped) || Arrays.stream(simpleGreetingTexts)
                .map(text -> text + " " + "Kace".toLowerCase()).anyMatch(text -> text.equals(stripped));
    }

    static boolean isGreeting(String message) {
        // Uses the same normalisation as isSimpleGreeting. The fast path accepts an exact listed
        // phrase, either as typed or with the bot name removed.
        String stripped = message.toLowerCase().replaceAll("[^a-zA-Z ]", "").replaceAll("\\s+", " ").trim();
        boolean found = Arrays.asList(greetingTexts).contains(stripped)
                || Arrays.asList(greetingTexts).contains(stripped.replaceAll("Kace".toLowerCase(), "").trim());
        if (found) return true;

        // Fallback: with the bot name removed, a listed phrase found anywhere in the text decides
        // the result only if it is longer than half the text, using integer division. "how are you
        // doing bro" has 21 characters, so half is 10, and "how are you" (11) qualifies. In "hey
        // there" (9 characters, half 4) "hey" has only 3, so the text is rejected.
        stripped = stripped.replaceAll("Kace".toLowerCase(), "").trim();
        int count = 0;
        boolean majority = false;
        for (String text : greetingTexts) {
            if (stripped.contains(text)) {
                count++;
                if (text.length() > (stripped.length() / 2)) {
                    majority = true;
                    break;
                }
            }
        }
        return majority;
    }

    static boolean isPraises(String message) {
        // After normalising, a message counts as praise when it opens with "you", opens with the
        // bot name followed by " you", or contains "youre" as a word. "Kace, you're brilliant"
        // becomes "kace youre brilliant" and passes on both the name rule and the token rule.
        String stripped = message.toLowerCase().replaceAll("[^a-zA-Z ]", "").replaceAll("\\s+", " ").trim();
        String[] tokens = stripped.split("\\s+");
        return stripped.startsWith("you") || stripped.startsWith("youre") || stripped.startsWith("you are")
                || stripped.startsWith("Kace".toLowerCase() + " you") || Arrays.asList(tokens).contains("youre");
    }

    static boolean isThanks(String message) {
        return isLolOrThanks(message, thankYouTexts);
    }

    static boolean isLol(String message) {
        return isLolOrThanks(message, _lolTexts);
    }

    static boolean isLolOrThanks(String message, String[] definedTexts) {
        // Unlike the other matchers, this one removes the bot name before stripping punctuation,
        // then normalises the rest the same way.
        String stripped = message.toLowerCase().replaceAll("Kace".toLowerCase(), "")
                .replaceAll("[^a-zA-Z ]", "").replaceAll("\\s+", " ").trim();
        // A whole-message match handles multi-word entries such as "thank you". The token loop
        // below can only match single-word entries, because tokens never contain spaces.
        boolean found = Arrays.asList(definedTexts).contains(stripped);
        if (found) return true;

        // One listed word anywhere in the message is enough. "thank you so much" fails the
        // whole-message check but matches through its token "thank", and "that was great fun" also
        // counts, through "great".
        String[] tokens = stripped.split("\\s+");
        for (String text : definedTexts) {
            if (Arrays.asList(tokens).contains(text)) return true;
        }
        return false;
    }
    
    // end convenience methods
    
    private void sendDelayedMessage(long milliseconds, String message) {
        // Each call schedules its own Delayed task on Util.executor. After the sleep, the message
        // is built, marked delivered and appended on the event thread. Two calls, such as the 100
        // ms and 500 ms pair in handleUserResponse, are ordered only by their delays; nothing
        // links the two tasks.
        Util.executor.execute(new BotProcessor.Delayed(milliseconds, () -> {
            SwingUtilities.invokeLater(() -> {
                ChatMessage chatMessage = messageInterface.createBotMessage();
                chatMessage.setMessage(message);
                chatMessage.setDelivered();
                messageInterface.addMessage(chatMessage);
            });
        }));
    }

    /**
     * Consumes a typed reply while a quiz question is open and ignores it otherwise. A session
     * ends on a quit, on a correct answer or on the second wrong answer. Invalid input only
     * triggers a reprompt and does not use up an attempt.
     */
    void handleUserResponse(String response) {
        if (awaitType == AwaitType.QUIZ_ANSWER || awaitType == AwaitType.QUIZ_TRY_AGAIN) {
            // Relies on awaitingLinkedBotMessage carrying the ChatQuestionView that _processQuiz
            // installed, since the custom component is cast without a check.
            ChatMessage botMessage = awaitingLinkedBotMessage;
            ChatQuestionView chatQuestionView = (ChatQuestionView) botMessage.getCustomComponent();
            Question question = chatQuestionView.getQuestion();
            // Non-alphanumerics are removed only for the cancel check, so "Quit!" or "exit." close
            // the session. The answer checks below use the raw reply instead.
            String processedResponse = response.replaceAll("[^a-zA-z0-9]", "").trim().toLowerCase();
            if (processedResponse.equals("quit") || processedResponse.equals("cancel") || processedResponse.equals("exit")) {
                // Quitting reveals the correct option and clears all three session fields, which
                // is the same cleanup that ends an answered question.
                sendDelayedMessage(100, "Ok, done that!\n");
                question.setShowCorrectOption(true);
                chatQuestionView.reloadState();
                isWaitingForResponse = false;
                awaitingLinkedBotMessage = null;
                awaitType = null;
                return;
            }
            // Gets the plain text of the correct option, with Jsoup dropping any HTML markup, so a
            // reply can give the option's words instead of its letter. If the letter cannot be
            // mapped or parsing fails, the error is logged and parsed stays empty. The letter is
            // then the only accepted answer.
            String parsed = "";
            try {
                parsed = Jsoup.parseBodyFragment(
                        question.getOptions()[Util.alphabetToIndex(question.getCorrectOption())]
                ).text().trim().toLowerCase();
            }
            catch (Exception ex) {
                Util.logRecoverableError("Suppressed exception", ex);
            }
            // A reply is correct when, trimmed and compared case-insensitively, it equals either
            // the correct letter or the correct option's text. For a correct option "B", both "b"
            // and "B" match.
            if (!question.getCorrectOption().toLowerCase().equals(response.toLowerCase().trim()) && !response.toLowerCase().trim().equals(parsed)) {
                // A single letter that Util.alphabetToIndex maps to -1 gets a reprompt. awaitType
                // is left unchanged, so the attempt is not counted.
                if (response.trim().length() == 1 && Util.isAlphabet(response.trim()) && Util.alphabetToIndex(response.trim()) == -1) {
                    sendDelayedMessage(100, "Sorry " + Util.loadedProfileName + ", that is not a valid option. Please try again or type \"quit\" to cancel this question session.\n");
                    return;
                }
                // A reply longer than one character must match the parsed text of some option;
                // anything else, such as a sentence, gets a reprompt without counting as an
                // attempt. A one-character reply that got past the letter check skips this test
                // and counts as a wrong choice.
                if (response.trim().length() != 1) {
                    List<String> parsedOptions = new ArrayList<>();
                    Arrays.stream(question.getOptions()).forEach(option -> {
                        try {
                            parsedOptions.add(Jsoup.parseBodyFragment(option).text().trim().toLowerCase());
                        }
                        catch (Exception ex) {
                            Util.logRecoverableError("Suppressed exception", ex);
                        }
                    });
                    if (!parsedOptions.contains(response.toLowerCase().trim())) {
                        sendDelayedMessage(100, "Sorry " + Util.loadedProfileName + ", we are still in a question session and your response does not correspond to any option content. Please try again or type \"quit\" to cancel this question session.\n");
                        return;
                    }
                }
                sendDelayedMessage(100, getIncorrectQuizResponse() + "\n");
                // On a first wrong attempt, the try-again line is sent 500 ms later and awaitType
                // moves to QUIZ_TRY_AGAIN. The early return skips the cleanup below, keeping the
                // session open.
                if (awaitType == AwaitType.QUIZ_ANSWER) {
                    sendDelayedMessage(500, getTryAgainQuizResponse() + "\n");
                    awaitType = AwaitType.QUIZ_TRY_AGAIN;
                    return;
                }
                else {
                    // On a second wrong attempt, the correct letter is named, then control falls
                    // through to the cleanup that ends the session.
                    sendDelayedMessage(500, "The correct option is " + question.getCorrectOption().toUpperCase() + ". Please refer to the question above for more.\n");
                }
            }
            else {
                sendDelayedMessage(100, getCorrectQuizResponse() + "\n");
            }
            
            // Reveals the answer in the question view and clears the session. From here on
            // handleUserResponse ignores replies until _processQuiz opens a new session.
            question.setShowCorrectOption(true);
            chatQuestionView.reloadState();
            isWaitingForResponse = false;
            awaitingLinkedBotMessage = null;
            awaitType = null;
        }
    }

    /**
     * Parses the intent JSON and routes on its lower-cased "intent" value; a value matching no
     * case leaves botMessage as it was. Any exception from parsing or from a handler, such as a
     * missing JSON key or a failed query, is replaced by a fixed apology. Either way, the message
     * is then marked delivered and refreshed on the calling thread, often before a handler's
     * invokeLater has installed its HTML component.
     */
    void handleServerResponse(String response, ChatMessage botMessage) {
        try {
            JSONObject intent = new JSONObject(response);
            switch (intent.getString("intent").toLowerCase()) {
                case "unknown": {
                    botMessage.setMessage(getUnknownMessage() + "\n");
                    break;
                }
                case "askdef": {
                    _processDefinition(intent, botMessage);
                    break;
                }
                case "schooldetail": {
                    _processSchoolDetail(intent, botMessage);
                    break;
                }
                case "wantquiz": {
                    // The lead-in is set first, so it still shows if _processQuiz returns early on
                    // a subject tag it does not recognise. The other error paths of _processQuiz
                    // overwrite it.
                    botMessage.setMessage(getPreQuizResponse() + "\n");
                    _processQuiz(intent, botMessage);
                    break;
                }
                case "jambsubjects": {
                    _processJambSubjects(intent, botMessage);
                    break;
                }
                case "directentryrequirements": {
                    _processDirectEntryRequirements(intent, botMessage);
                    break;
                }
                case "olevelrequirements": {
                    _processOLevelRequirements(intent, botMessage);
                    break;
                }
                case "directentryenquiry": {
                    _processDirectEntryEnquiry(intent, botMessage);
                    break;
                }
                case "allrequirements": {
                    _processAllRequirements(intent, botMessage);
                    break;
                }
                case "schoolcourses": {
                    _processOtherSchoolCoursesEnquiry(intent, botMessage, "SchoolCourses");
                    break;
                }
                case "findschool": {
                    _processOtherSchoolCoursesEnquiry(intent, botMessage, "FindSchool");
                    break;
                }
                case "findcourse": {
                    _processOtherSchoolCoursesEnquiry(intent, botMessage, "FindCourse");
                    break;
                }
                case "findschoolcourse": {
                    _processOtherSchoolCoursesEnquiry(intent, botMessage, "FindSchoolCourse");
                    break;
                }
                case "schoolcourseenquiry": {
                    _processOtherSchoolCoursesEnquiry(intent, botMessage, "SchoolCourseEnquiry");
                    break;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            botMessage.setMessage("Uhmm...I'm not sure what happened but I can't seem to access my knowledge base at the moment *sad*. Please try again or come back later.\n");
        }
        botMessage.setDelivered();
        botMessage.updateState();
    }

    /**
     * Copies each element of the array, in order, into a new list, so callers can modify the
     * result without touching the JSON.
     */
    private List<String> jsonArrayToStringList(JSONArray jsonArray) throws Exception {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i)
            list.add(jsonArray.getString(i));
        return list;
    }

    /**
     * Builds a filtered join from the intent's states, schoolTypes, schoolGroup, courses and
     * schools arrays, using only the first usable value of each. State, owner, type and course
     * values are bound as parameters in the order their clauses are appended, which keeps params
     * in step with the "?" marks. Example: an initialQuery without WHERE, states ["Lagos"] and the
     * course "Physics" give "... WHERE UPPER(schools.state) = ? AND UPPER(courses.name) = ? GROUP
     * BY ...", with params ["LAGOS", "PHYSICS"].
     */
    private List<Map<String, Object>> _findComplexCourseTableInfo(
            JSONObject intent, String initialQuery, String addonQuery
    ) throws Exception {
        List<String>
                states = jsonArrayToStringList(intent.getJSONArray("states")),
                schoolTypes = jsonArrayToStringList(intent.getJSONArray("schoolTypes")),
                schoolGroups = jsonArrayToStringList(intent.getJSONArray("schoolGroup")),
                courses = jsonArrayToStringList(intent.getJSONArray("courses")),
                schools = jsonArrayToStringList(intent.getJSONArray("schools"));
        String queryString;
        List<String> params;

        // Lets an initialQuery that already has a WHERE clause be extended with AND, instead of
        // starting a second WHERE.
        boolean addedWhere = initialQuery.contains(" WHERE ");
        queryString = initialQuery;
        params = new ArrayList<>();
        if (!states.isEmpty()) {
            if (!addedWhere) queryString += " WHERE ";
            else queryString += " AND ";
            addedWhere = true;
            String state = states.get(0);
            // The intent value "abuja" is matched against "FCT" in schools.state, so it is
            // rewritten before being upper-cased.
            if (state.toLowerCase().equals("abuja")) state = "FCT";
            queryString += "UPPER(schools.state) = ?";
            params.add(state.toUpperCase());
        }

        if (!schoolTypes.isEmpty()) {
            if (!addedWhere) queryString += " WHERE ";
            else queryString += " AND ";
            addedWhere = true;
            String schoolType = schoolTypes.get(0);
            queryString += "UPPER(schools.owner) = ?";
            params.add(schoolType.toUpperCase());
        }

        if (!schoolGroups.isEmpty()) {
            if (!addedWhere) queryString += " WHERE ";
            else queryString += " AND ";
            addedWhere = true;
            // convertSchoolGroupTag turns the intent tag into the stored type code, which is then
            // compared upper-cased.
            String schoolGroup = convertSchoolGroupTag(schoolGroups.get(0));
            queryString += "UPPER(schools.type) = ?";
            params.add(schoolGroup.toUpperCase());
        }

        if (!courses.isEmpty()) {
            if (!addedWhere) queryString += " WHERE ";
            else queryString += " AND ";
            addedWhere = true;
            // The course comes from _findCourse rather than from courses.get(0), so when several
            // courses are named, the one in coursesAfterStudy wins.
            String course = _findCourse(intent);
            queryString += "UPPER(courses.name) = ?";
            params.add(course.toUpperCase());
        }

        // Each named school is resolved through _getSchoolDetails, and the first one that yields
        // rows is used. Its first row's id is appended as a literal instead of a bound parameter.
        // If no school resolves, no school clause is added and the query runs without a school
        // filter.
        if (!schools.isEmpty()) {
            Map<String, Object> school = null;
            for (String s : schools) {
                List<Map<String, Object>> schoolDetails = _getSchoolDetails(s);
                if (schoolDetails != null && !schoolDetails.isEmpty()) {
                    school = schoolDetails.get(0);
                    break;
                }
            }
            if (school != null) {
                if (!addedWhere) queryString += " WHERE ";
                else queryString += " AND ";
                queryString += "schools.id = " + school.get("id");
            }
        }

        // The addon, a GROUP BY in every caller here, must follow all the WHERE clauses, so it is
        // appended last.
        if (addonQuery != null)
            queryString += " " + addonQuery;

        // Runs against Util.SCHOOLS_DB and disconnects once the rows have been read.
        Query query = new Query(queryString, Util.SCHOOLS_DB);
        List<Map<String, Object>> data = query.process(params);
        query.disconnect();
        return data;
    }

    /**
     * Answers listing questions about which schools offer which courses. At least one school or
     * course must be named, otherwise the unfiltered join would list everything. The shape of the
     * query depends on what was named. The rows are rendered as HTML, which this method installs,
     * marks delivered and refreshes on the event thread itself.
     */
    private void _processOtherSchoolCoursesEnquiry(
            JSONObject intent,
            ChatMessage botMessage,
            String type
    ) throws Exception {
        boolean
                hasSchool = !jsonArrayToStringList(intent.getJSONArray("schools")).isEmpty(),
                hasCourse = !jsonArrayToStringList(intent.getJSONArray("courses")).isEmpty();
        if (!hasSchool && !hasCourse) {
            botMessage.setMessage("Sorry " + Util.loadedProfileName + ", but this enquiry is possibly going to yield a very long list of results. Please introduce some criteria about particular schools and/or courses to reduce the amount of results that show up. Thank you!\n");
            return;
        }

        String initialQuery, addonQuery;
        // With both a school and a course there is one row per school, and only the first row is
        // read. It carries the course columns plus the school's name, short name, owner, type and
        // state.
        if (hasSchool && hasCourse) {
            initialQuery = "SELECT courses.*, schools.name AS school_name, schools.short_name, schools.owner, schools.type, schools.state FROM courses INNER JOIN schools ON courses.fkschool = schools.id";
            addonQuery = "GROUP BY schools.id";
        }
        else if (hasSchool) {
            initialQuery = "SELECT courses.*, schools.name AS school_name FROM courses INNER JOIN schools ON courses.fkschool = schools.id";
            addonQuery = "GROUP BY courses.id";
        }
        else {
            initialQuery = "SELECT schools.*, courses.name AS course_name FROM schools INNER JOIN courses ON courses.fkschool = schools.id";
            addonQuery = "GROUP BY schools.id";
        }

        List<Map<String, Object>> responseList = _findComplexCourseTableInfo(intent, initialQuery, addonQuery);

        if (responseList.isEmpty()) {
            String message = "I couldn't find anything";
            if (hasCourse) message += " for that course offering";
            else if (hasSchool) message += " on the school";
            message += " matching your request.";
            if (hasSchool) message += " Actually, it is looking like they do not even offer that course.";
            else if (hasCourse) message += " Actually, it is looking like none of them offer that course.";
            botMessage.setMessage("Sorry " + Util.loadedProfileName + ", " + message + "\n");
            return;
        }

        String finalText = "";
        // Requirement sections are added only for non-empty columns. A waiver appears only under a
        // requirement section that is itself non-empty.
        if (hasSchool && hasCourse) {
            Map dataMap = responseList.get(0);
            finalText += "I can see here " + Util.loadedProfileName + ", that " + dataMap.get("school_name") + " offers " + dataMap.get("name") + ". Here are the full requirements:<p> </p>";
            if (!dataMap.get("utme_subs").toString().trim().isEmpty()) {
                finalText += "<h3>UTME Subjects</h3>";
                finalText += "<p>" + dataMap.get("utme_subs").toString().replaceAll("\\s+", " ").trim() + "</p>";
            }
            if (!dataMap.get("utme_reqs").toString().trim().isEmpty()) {
                finalText += "<h3>UTME Requirements</h3>";
                finalText += "<p>" + dataMap.get("utme_reqs").toString().replaceAll("\\s+", " ").trim() + "</p>";
                if (!dataMap.get("utme_waiver").toString().trim().isEmpty()) {
                    finalText += "<h3>UTME Waiver</h3>";
                    finalText += "<p>" + dataMap.get("utme_waiver").toString().replaceAll("\\s+", " ").trim() + "</p>";
                }
            }
            if (!dataMap.get("de_reqs").toString().trim().isEmpty()) {
                finalText += "<h3>D.E. Requirements</h3>";
                finalText += "<p>" + dataMap.get("de_reqs").toString().replaceAll("\\s+", " ").trim() + "</p>";
                if (!dataMap.get("de_waiver").toString().trim().isEmpty()) {
                    finalText += "<h3>D.E. Waiver</h3>";
                    finalText += "<p>" + dataMap.get("de_waiver").toString().replaceAll("\\s+", " ").trim() + "</p>";
                }
            }
        }
        else if (hasSchool) {
            // Bullets are gathered first and then wrapped in a summary sentence. With three rows
            // it reads "... offers admissions for 3 courses:" followed by the list, and with one
            // row it says "1 course". schoolName holds the last row's value.
            int count = 0;
            String schoolName = null;
            for (Map dataMap : responseList) {
                schoolName = dataMap.get("school_name").toString();
                ++count;
                finalText += "\u2022 " + dataMap.get("name") + "<br/>";
            }
            if (count == 0) {
                finalText = Util.loadedProfileName + ", to the best of my knowledge, " + (schoolName == null ? "they do" : (schoolName + " does")) + " not offer any course.";
            }
            else {
                finalText = "I can see here " + Util.loadedProfileName + ", that " + (schoolName == null ? "they offer" : (schoolName + " offers")) + " admissions for " + (count) + " course" + (count == 1 ? "" : "s") + ":<p>" + finalText + "</p>";
            }
        }
        else {
            // Same pattern, one bullet per school. One row gives "is offered in exactly 1
            // school:", and more rows give, for example, "is offered in 4 schools:".
            int count = 0;
            String courseName = null;
            for (Map dataMap : responseList) {
                courseName = dataMap.get("course_name").toString();
                ++count;
                finalText += "\u2022 " + dataMap.get("name") + "<br/>";
            }
            if (count == 0) {
                finalText = Util.loadedProfileName + ", to the best of my knowledge, none of the schools offer admissions for " + (courseName == null ? "that course" : courseName) + ".";
            }
            else {
                finalText = "I can see here " + Util.loadedProfileName + ", that " + (courseName == null ? "the course" : courseName) + " is offered in " + (count == 1 ? ("exactly " + count) : count) + " school" + (count == 1 ? "" : "s") + ":<p>" + finalText + "</p>";
            }
        }

        // A copy of finalText is taken because the lambda can only capture an effectively final
        // variable.
        String newFinalText = finalText;
        // Unlike the requirement handlers, this path marks the message delivered and refreshes it
        // once more on the event thread, after the component is set.
        SwingUtilities.invokeLater(() -> {
            botMessage.setCustomComponent(new Html(newFinalText), true);
            botMessage.setDelivered();
            botMessage.updateState();
        });
    }

    /**
     * Uses the same school and course query shapes as _processOtherSchoolCoursesEnquiry. A row
     * counts as offering direct entry only when its de_reqs column is non-blank. The HTML
     * component is installed later on the event thread, after handleServerResponse has already
     * marked the message delivered.
     */
    private void _processDirectEntryEnquiry(JSONObject intent, ChatMessage botMessage) throws Exception {
        boolean
                hasSchool = !jsonArrayToStringList(intent.getJSONArray("schools")).isEmpty(),
                hasCourse = !jsonArrayToStringList(intent.getJSONArray("courses")).isEmpty();
        if (!hasSchool && !hasCourse) {
            botMessage.setMessage("Sorry " + Util.loadedProfileName + ", but this direct entry enquiry is going to yield a very long list of results. Please introduce some criteria about particular schools and/or courses to reduce the amount of results that show up. Thank you!\n");
            return;
        }

        String initialQuery, addonQuery;
        if (hasSchool && hasCourse) {
            initialQuery = "SELECT courses.*, schools.name AS school_name, schools.short_name, schools.owner, schools.type, schools.state FROM courses INNER JOIN schools ON courses.fkschool = schools.id";
            addonQuery = "GROUP BY schools.id";
        }
        else if (hasSchool) {
            initialQuery = "SELECT courses.*, schools.name AS school_name FROM courses INNER JOIN schools ON courses.fkschool = schools.id";
            addonQuery = "GROUP BY courses.id";
        }
        else {
            initialQuery = "SELECT schools.*, courses.name AS course_name FROM schools INNER JOIN courses ON courses.fkschool = schools.id";
            addonQuery = "GROUP BY schools.id";
        }

        List<Map<String, Object>> responseList = _findComplexCourseTableInfo(intent, initialQuery, addonQuery);

        if (responseList.isEmpty()) {
            String message = "I do not believe " + (hasSchool ? "they" : "any") + " offer Direct Entry admissions";
            if (hasCourse) message += " for that course offering."; else message += ".";
            if (hasSchool) message += " Actually, it is looking like they do not even offer that course.";
            else message += " Actually, it is looking like none of them offer that course.";
            botMessage.setMessage("Sorry " + Util.loadedProfileName + ", " + message + "\n");
            return;
        }

        String finalText = "";
        // Only the first joined row is read. A blank de_reqs gives a "does not offer direct entry"
        // sentence instead of the requirement sections.
        if (hasSchool && hasCourse) {
            Map dataMap = responseList.get(0);
            if (dataMap.get("de_reqs").toString().trim().isEmpty()) {
                finalText += Util.loadedProfileName + ", to the best of my knowledge, " + dataMap.get("school_name") + " does not offer direct entry admissions for " + dataMap.get("name") + ".";
            }
            else {
                finalText += "I can see here " + Util.loadedProfileName + ", that " + dataMap.get("school_name") + " offers direct entry admissions for " + dataMap.get("name") + ". Here are the requirements:";
                finalText += "<h3>D.E. Requirements</h3>";
                finalText += "<p>" + dataMap.get("de_reqs").toString().replaceAll("\\s+", " ").trim() + "</p>";
                if (!dataMap.get("de_waiver").toString().trim().isEmpty()) {
                    finalText += "<h3>D.E. Waiver</h3>";
                    finalText += "<p>" + dataMap.get("de_waiver").toString().replaceAll("\\s+", " ").trim() + "</p>";
                }
            }
        }
        else if (hasSchool) {
            int count = 0;
            String schoolName = null;
            for (Map dataMap : responseList) {
                schoolName = dataMap.get("school_name").toString();
                // Rows with a blank de_reqs are skipped. count can therefore be zero even though
                // the query returned rows, which selects the "not offer direct entry admissions
                // for any course" reply.
                if (!dataMap.get("de_reqs").toString().trim().isEmpty()) {
                    ++count;
                    finalText += "\u2022 " + dataMap.get("name") + "<br/>";
                }
            }
            if (count == 0) {
                finalText = Util.loadedProfileName + ", to the best of my knowledge, " + (schoolName == null ? "they do" : (schoolName + " does")) + " not offer direct entry admissions for any course.";
            } else {
                finalText = "I can see here " + Util.loadedProfileName + ", that " + (schoolName == null ? "they offer" : (schoolName + " offers")) + " direct entry admissions for " + (count) + " course" + (count == 1 ? "" : "s") + ":<p>" + finalText + "</p>";
            }
        }
        else {
            int count = 0;
            String courseName = null;
            for (Map dataMap : responseList) {
                courseName = dataMap.get("course_name").toString();
                if (!dataMap.get("de_reqs").toString().trim().isEmpty()) {
                    ++count;
                    finalText += "\u2022 " + dataMap.get("name") + "<br/>";
                }
            }
            if (count == 0) {
                finalText = Util.loadedProfileName + ", to the best of my knowledge, none of the schools offer direct entry admissions for " + (courseName == null ? "that course" : courseName) + ".";
            }
            else {
                // With two qualifying schools the sentence reads "... there are direct entry
                // admissions for <course> in 2 schools:", followed by the bullets.
                finalText = "I can see here " + Util.loadedProfileName + ", that " + (count == 1 ? "there is direct entry admission" : "there are direct entry admissions") + " for " + (courseName == null ? "the course" : courseName) + " in " + (count == 1 ? ("exactly " + count) : count) + " school" + (count == 1 ? "" : "s") + ":<p>" + finalText + "</p>";
            }
        }

        String newFinalText = finalText;
        SwingUtilities.invokeLater(() -> {
            botMessage.setCustomComponent(new Html(newFinalText), true);
        });
    }

    /**
     * Picks one random question for a subject and opens a quiz session for it. Subject tags are
     * tried in order until convertTagToSubjectID recognises one; with no tags, a random subject is
     * taken from the profile's list. The subject must be in the profile and the software must be
     * registered. On success the session fields are set at once, and the question message is added
     * about 400 ms later on the event thread.
     */
    private void _processQuiz(JSONObject intent, ChatMessage oldMessage) throws Exception {
        List<String> subjects = jsonArrayToStringList(intent.getJSONArray("subject"));
        int laceID;
        if (subjects == null || subjects.isEmpty()) {
            // Util.loadedProfileLaces must be non-empty here, because nextInt(0) throws and the
            // exception reaches the apology in handleServerResponse.
            int index = _random.nextInt(Util.loadedProfileLaces.length);
            laceID = Util.loadedProfileLaces[index];
        }
        else {
            Integer subjectID = null;
            for (String tag : subjects) {
                subjectID = convertTagToSubjectID(tag);
                if (subjectID != null) break;
            }
            // When no tag is recognised, the method returns silently. The pre-quiz lead-in set by
            // handleServerResponse is then all the user sees, and no session opens.
            if (subjectID == null)
                return; // invalid subject tag
            laceID = Integer.parseInt(Util.subjectIDToLaceIDConverter(subjectID));
            // Rejects a subject outside the profile's selection. The message is marked delivered
            // here and again by handleServerResponse.
            if (!Util.isInArray(laceID, Util.loadedProfileLaces)) {
                oldMessage.setMessage("Sorry " + Util.loadedProfileName + ", I am unable to complete your request because the requested subject is not part of your initial subject selection.\n");
                oldMessage.setDelivered();
                oldMessage.updateState();
                return;
            }
        }
        
        // Registration is checked only after the subject. An unregistered user asking for a
        // subject outside the profile therefore gets the subject message, not the activation one.
        if (!Util.hasRegisteredSoftware) {
            oldMessage.setMessage("Sorry " + Util.loadedProfileName + ", I am unable to complete this request because I cannot seem to detect activation. Please activate for unrestricted access.\n");
            oldMessage.setDelivered();
            oldMessage.updateState();
            return;
        }
        
        String tableName = Util.laceIDToLaceTable(laceID);
        int questionCount = Util.getSubjectQuestionCount(laceID);
        // Picks a random row offset from 0 to questionCount - 1. With 250 questions, an index of
        // 37 gives "LIMIT 37, 1", which is the 38th row. A count of zero makes nextInt throw, and
        // handleServerResponse turns that into its apology.
        int questionIndex = _random.nextInt(questionCount);
        
        // The table name goes through Util.switchTableName and is quoted with backticks. The
        // offset is a computed int and is concatenated directly.
        Query query = new Query("SELECT * FROM `" + Util.switchTableName(tableName) + "` LIMIT " + questionIndex + ", 1");
        Question question = null;
        try {
            ResultSet rs = query.getPS().executeQuery();
            while (rs.next()) {
                // Column names are mapped through Util.switchColumnName, and the text columns are
                // passed through Util.decrypt, before the Question is built. The subject ID,
                // derived from the lace ID, is used both for the question and for its subject
                // context.
                question = new Question(
                        rs.getInt(Util.switchColumnName(tableName, "question_id")),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "instruction"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "question"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_a"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_b"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_c"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_d"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "option_e"))),
                        rs.getInt(Util.switchColumnName(tableName, "option_count")),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "correct_option"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "explanation"))),
                        Integer.parseInt(Util.laceIDToSubjectIDConverter(laceID)),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "topic"))),
                        rs.getInt(Util.switchColumnName(tableName, "year")),
                        rs.getInt(Util.switchColumnName(tableName, "exam_question_number"))
                );
                question.setSubjectContext(new Util.ValuePair<>(Util.subjectIDToSubjectNameConverter(Integer.parseInt(Util.laceIDToSubjectIDConverter(laceID))), Integer.parseInt(Util.laceIDToSubjectIDConverter(laceID))));
                // Numbered 1 because the quiz shows a single question on its own.
                question.assignQuestionNumber(1);
                question.setPaperQuestionNumber(1);
            }
            rs.close();
        }
        catch (Exception ex) {
            // A failed read is printed and leaves question null. That leads to the unable-to-find
            // message below rather than to the handleServerResponse apology.
            ex.printStackTrace();
        }
        query.disconnect();
        if (question == null) {
            oldMessage.setMessage(getUnableToFindDataMessage() + "\n");
            return;
        }
        // The session state is set now. awaitingLinkedBotMessage follows later, when the delayed
        // task runs.
        awaitType = AwaitType.QUIZ_ANSWER;
        isWaitingForResponse = true;
        needsServerProcessing = false;
        // q is an effectively final copy, so the lambda can capture it.
        Question q = question;
        Util.executor.execute(new BotProcessor.Delayed(400, () -> {
            SwingUtilities.invokeLater(() -> {
                ChatMessage botMessage = messageInterface.createBotMessage();
                awaitingLinkedBotMessage = botMessage;
                botMessage.setCustomComponent(new ChatQuestionView(q, messageInterface), true);
                messageInterface.addMessage(botMessage);
                botMessage.setDelivered();
                botMessage.updateState();
            });
        }));
    }

    /**
     * Picks the course to query: the single named course, or, when several are named, the first
     * entry of coursesAfterStudy if there is one. For courses ["education", "physics"] with
     * coursesAfterStudy ["physics"] it returns "physics". With no courses it returns null.
     */
    private String _findCourse(JSONObject intent) throws Exception {
        List<String>
                courses = jsonArrayToStringList(intent.getJSONArray("courses")),
                coursesAfterStudy = jsonArrayToStringList(intent.getJSONArray("coursesAfterStudy"));
        if (courses.isEmpty()) return null;
        String course;
        if (courses.size() > 1) {
            if (coursesAfterStudy.size() > 0)
                course = coursesAfterStudy.get(0);
            else course = courses.get(0);
        }
        else course = courses.get(0);
        return course;
    }

    /**
     * Resolves a school name to schools rows in three passes, each run only if the previous one
     * found nothing. The first is an exact case-insensitive SQL match on name or short_name, the
     * second a Java scan with looser rules, and the third an SQL substring match. When all three
     * fail it returns null rather than an empty list, so callers test for null.
     */
    private List<Map<String, Object>> _getSchoolDetails(String school) throws Exception {
        Query query = new Query("SELECT * FROM schools WHERE LOWER(name) = ? OR LOWER(short_name) = ?", Util.SCHOOLS_DB);
        List<Map<String, Object>> data = query.process(new String[] { school.toLowerCase(), school.toLowerCase() });
        query.disconnect();
        if (data.size() == 0) {
            data = new ArrayList<>();
            query = new Query("SELECT * FROM schools", Util.SCHOOLS_DB);
            List<Map<String, Object>> tempData = query.process((List) null);
            query.disconnect();
            // The scan first drops any parenthesised suffix from the name. It then compares the
            // name as it is, with hyphens removed and with hyphens turned into spaces. Next come
            // each comma-separated short name, and the short name with hyphens removed. For
            // example, a stored name "Example Poly (EP)" matches the query "example poly", and a
            // short_name "EP, EXP" matches "exp".
            rows:
            for (Map<String, Object> row : tempData) {
                String
                        name = row.get("name").toString(),
                        shortName = row.get("short_name").toString();
                if (name.contains("(")) {
                    name = name.substring(0, name.indexOf("(")).trim();
                }
                if (name.toLowerCase().equals(school.toLowerCase())) {
                    data.add(row);
                    continue;
                }
                if (name.replaceAll("-", "").toLowerCase().equals(school.toLowerCase())) {
                    data.add(row);
                    continue;
                }
                if (name.replaceAll("-", " ").toLowerCase().equals(school.toLowerCase())) {
                    data.add(row);
                    continue;
                }
                if (shortName.trim().isEmpty()) continue;
                if (shortName.contains(",")) {
                    String[] parts = shortName.split(",");
                    for (String part : parts) {
                        if (part.trim().toLowerCase().equals(school.toLowerCase())) {
                            data.add(row);
                            // The labelled continue moves on to the next school row, so a row that
                            // matches several aliases is added only once.
                            continue rows;
                        }
                    }
                }
                if (shortName.replaceAll("-", "").toLowerCase().equals(school.toLowerCase())) {
                    data.add(row);
                }
            }
            tempData = null;
        }
        if (data.size() == 0) {
            // As a last resort, a school matches when its name or short name merely contains the
            // query, so a short query can match many schools. Every match is returned.
            query = new Query("SELECT * FROM schools WHERE LOWER(name) LIKE ? OR LOWER(short_name) LIKE ?", Util.SCHOOLS_DB);
            data = query.process(new String[] { "%" + school.toLowerCase() + "%", "%" + school.toLowerCase() + "%" });
            query.disconnect();
        }
        if (data.size() == 0) return null;
        return data;
    }

    /**
     * Looks up the named course's requirement columns and returns them along with the context keys
     * courseName, schoolName, schoolShortName, hadSchool, schools and foundSchoolName. It first
     * tries each named school in turn. If none of them offers the course, it falls back to any
     * school that does, ranked by likeness to the first resolved school. It returns null when no
     * course is named or no school offers it.
     */
    private Util.SimpleMap<Map<String, Object>, String[]> _processCourseTableRequirement(JSONObject intent, String[] columns) throws Exception {
        String course = _findCourse(intent);
        if (course == null) return null;

        // jsonArrayToStringList returns a new list, so the remove(0) calls below consume it
        // without touching the intent.
        List<String> schools = intent.has("schools") ? jsonArrayToStringList(intent.getJSONArray("schools")) : null;
        List<Map<String, Object>> schoolsListMap = new ArrayList<>();
        Map<String, Object> entry = null;
        String
                schoolName = null,
                schoolShortName = null,
                courseName = null;
        boolean hadSchool = false;
        // Schools are tried in the order named. For each resolved row the course is queried at
        // that school; the first hit sets entry, schoolName and schoolShortName and stops both
        // loops.
        while (schools != null && !schools.isEmpty()) {
            hadSchool = true;
            String school = schools.remove(0);
            List<Map<String, Object>> schoolDetails = _getSchoolDetails(school);
            if (schoolDetails == null) continue;
            schoolsListMap.addAll(schoolDetails);
            for (Map<String, Object> schoolDetail : schoolDetails) {
                Query query = new Query("SELECT " + Util.join(columns, ", ") + ", name FROM courses WHERE LOWER(name) = ? AND fkschool = ? LIMIT 1", Util.SCHOOLS_DB);
                List<Map<String, Object>> list = query.process(new Object[] { course.toLowerCase(), schoolDetail.get("id") });
                query.disconnect();
                if (list.isEmpty()) continue;
                schoolName = schoolDetail.get("name").toString();
                schoolShortName = schoolDetail.get("short_name").toString();
                entry = list.get(0);
                break;
            }
            if (entry != null) break;
        }
        // In this fallback path schoolName stays null. When hadSchool is true, callers read that
        // as "the named school did not offer it". Only this query selects school_name, so
        // foundSchoolName is set only here.
        if (entry == null) {
            Query query = new Query("SELECT " + Util.join(columns, ", ") + ", courses.name, schools.name AS school_name, schools.short_name, schools.owner, schools.type, schools.state FROM courses INNER JOIN schools ON courses.fkschool == schools.id WHERE LOWER(courses.name) = ?", Util.SCHOOLS_DB);
            List<Map<String, Object>> list = query.process(new String[] { course.toLowerCase() });
            query.disconnect();
            if (list.isEmpty()) return null;
            // With no resolved school there is nothing to rank by, so the first row is used.
            if (schoolsListMap.isEmpty()) {
                entry = list.get(0);
            }
            else {
                List<Map<String, Object>> newList = new ArrayList<>();
                newList.addAll(list); list = null;
                final Map<String, Object> school = schoolsListMap.get(0);
                // Orders rows by whether they match the first resolved school's state, then its
                // type, then its owner. A match on an earlier field outranks any match on later
                // ones: a row in the same state but of another type ranks above one of the same
                // type in another state.
                newList.sort((a, b) -> {
                    int result = 0;
                    if (a.get("state").toString().equals(school.get("state")) && b.get("state").toString().equals(school.get("state"))) result = 0;
                    else if (a.get("state").toString().equals(school.get("state"))) result = -1;
                    else if (b.get("state").toString().equals(school.get("state"))) result = 1;
                    if (result != 0) return result;

                    if (a.get("type").toString().equals(school.get("type")) && b.get("type").toString().equals(school.get("type"))) result = 0;
                    else if (a.get("type").toString().equals(school.get("type"))) result = -1;
                    else if (b.get("type").toString().equals(school.get("type"))) result = 1;
                    if (result != 0) return result;

                    if (a.get("owner").toString().equals(school.get("owner")) && b.get("owner").toString().equals(school.get("owner"))) result = 0;
                    else if (a.get("owner").toString().equals(school.get("owner"))) result = -1;
                    else if (b.get("owner").toString().equals(school.get("owner"))) result = 1;
                    return result;
                });
                entry = newList.get(0);
            }
        }
        courseName = entry.get("name").toString();
        Map<String, Object> keyMap = new HashMap<>();
        keyMap.put("courseName", courseName);
        keyMap.put("schoolName", schoolName);
        keyMap.put("schoolShortName", schoolShortName);
        keyMap.put("hadSchool", hadSchool);
        keyMap.put("schools", schoolsListMap);
        keyMap.put("foundSchoolName", entry.get("school_name"));
        // outputs follow the order of columns, with whitespace collapsed. Callers index into it by
        // the position they asked for.
        String[] outputs = new String[columns.length];
        for (int i = 0; i < columns.length; ++i)
            outputs[i] = entry.get(columns[i]).toString().replaceAll("\\s+", " ").trim();
        Util.SimpleMap<Map<String, Object>, String[]> outputMap = new Util.SimpleMap<>(keyMap, outputs);
        return outputMap;
    }

    /**
     * Renders the UTME subjects, the UTME and D.E. requirements and their waivers for one course.
     * A null lookup is split into "no course named" and "not found". When a school was named but
     * only the fallback found the course, the reply opens with an apology naming that school and
     * the school actually used.
     */
    private void _processAllRequirements(JSONObject intent, ChatMessage botMessage) throws Exception {
        Util.SimpleMap<Map<String, Object>, String[]> responseSimpleMap =
                _processCourseTableRequirement(intent, new String[] { "utme_subs", "utme_reqs", "utme_waiver", "de_reqs", "de_waiver" });
        if (responseSimpleMap == null) {
            String course = _findCourse(intent);
            if (course == null) {
                botMessage.setMessage("Sorry " + Util.loadedProfileName + ", but a course name is required to complete your request.");
                return;
            }
            botMessage.setMessage(getUnableToFindDataMessage());
            return;
        }
        String[] response = responseSimpleMap.getSecondElement();
        Map<String, Object> responseMap = responseSimpleMap.getFirstElement();

        String finalText = "";
        // hadSchool with a null schoolName means the course came from the fallback. A non-empty
        // schools list guarantees a school name for the apology.
        if (
                Boolean.parseBoolean(responseMap.get("hadSchool").toString())
                        && responseMap.get("schoolName") == null
                        && !((List) responseMap.get("schools")).isEmpty()
        ) {
            Map<String, Object> school = (Map<String, Object>) ((List) responseMap.get("schools")).get(0);
            finalText = "<p>I'm sorry " + Util.loadedProfileName + ", but I was unable to find the requested information for " + school.get("name") + ". It may be possible that they do not offer " + responseMap.get("courseName") + ". Here's what I found for " + responseMap.get("foundSchoolName") + ":</p>";
        }
        else {
            String prePositiveResponse = getPrePositiveResponse();
            finalText = (prePositiveResponse.trim().isEmpty() ? "" : "<p>" + prePositiveResponse + "</p>");
        }

        // empty stays true only when the subjects and both requirement columns are blank; waivers
        // alone do not count as data.
        boolean empty = true;
        if (!response[0].isEmpty()) {
            empty = false;
            finalText += "<h3>UTME Subjects</h3>";
            finalText += "<p>" + response[0] + "</p>";
        }
        if (!response[1].isEmpty()) {
            empty = false;
            finalText += "<h3>UTME Requirements</h3>";
            finalText += "<p>" + response[1] + "</p>";
            if (!response[2].trim().isEmpty()) {
                finalText += "<h3>UTME Waiver</h3>";
                finalText += "<p>" + response[2] + "</p>";
            }
        }
        if (!response[3].isEmpty()) {
            empty = false;
            finalText += "<h3>D.E. Requirements</h3>";
            finalText += "<p>" + response[3] + "</p>";
            if (!response[4].trim().isEmpty()) {
                finalText += "<h3>D.E. Waiver</h3>";
                finalText += "<p>" + response[4] + "</p>";
            }
        }
        if (empty) {
            // The "[this]" phrase names the school only when one was both named and used, for
            // example "requirements for Physics in <school>". After a fallback schoolName is null,
            // and the phrase reads "requirements for Physics".
            botMessage.setMessage(getEmptyDataMessage()
                    .replaceAll("\\[this\\]", "requirements for " + responseMap.get("courseName") + (responseMap.get("schoolName") == null ? "" : (Boolean.parseBoolean(responseMap.get("hadSchool").toString()) ? (" in " + responseMap.get("schoolName")) : ""))));
        }
        else {
            String newFinalText = finalText;
            SwingUtilities.invokeLater(() -> {
                botMessage.setCustomComponent(new Html(newFinalText), true);
            });
        }
    }

    /**
     * Follows the same pattern for utme_reqs and utme_waiver. Unlike its siblings, a null lookup
     * always gets the unable-to-find message, even when no course was named.
     */
    private void _processOLevelRequirements(JSONObject intent, ChatMessage botMessage) throws Exception {
        Util.SimpleMap<Map<String, Object>, String[]> responseSimpleMap =
                _processCourseTableRequirement(intent, new String[] { "utme_reqs", "utme_waiver" });
        if (responseSimpleMap == null) {
            botMessage.setMessage(getUnableToFindDataMessage());
            return;
        }
        String[] response = responseSimpleMap.getSecondElement();
        Map<String, Object> responseMap = responseSimpleMap.getFirstElement();

        String finalText = "";
        if (
                Boolean.parseBoolean(responseMap.get("hadSchool").toString())
                        && responseMap.get("schoolName") == null
                        && !((List) responseMap.get("schools")).isEmpty()
        ) {
            Map<String, Object> school = (Map<String, Object>) ((List) responseMap.get("schools")).get(0);
            finalText = "<p>I'm sorry " + Util.loadedProfileName + ", but I was unable to find information on UTME/O-LEVEL requirements for " + school.get("name") + ". It may be possible that they do not offer " + responseMap.get("courseName") + ". Here's what I found for " + responseMap.get("foundSchoolName") + ":</p>";
        }
        else {
            String prePositiveResponse = getPrePositiveResponse();
            finalText = (prePositiveResponse.trim().isEmpty() ? "" : "<p>" + prePositiveResponse + "</p>");
        }

        // The preface is built before this check, but a blank requirement discards it and sends
        // the empty-data message instead.
        if (response[0].trim().isEmpty()) {
            botMessage.setMessage(getEmptyDataMessage()
                    .replaceAll("\\[this\\]", "UTME/O-LEVEL requirements for " + responseMap.get("courseName") + (responseMap.get("schoolName") == null ? "" : (Boolean.parseBoolean(responseMap.get("hadSchool").toString()) ? (" in " + responseMap.get("schoolName")) : ""))));
            return;
        }

        finalText += "<h3>Requirements</h3>";
        finalText += "<p>" + response[0] + "</p>";
        if (!response[1].trim().isEmpty()) {
            finalText += "<h3>Waiver</h3>";
            finalText += "<p>" + response[1] + "</p>";
        }

        String newFinalText = finalText;
        SwingUtilities.invokeLater(() -> {
            botMessage.setCustomComponent(new Html(newFinalText), true);
        });
    }

    /**
     * Follows the same pattern for de_reqs and de_waiver. A waiver section appears only after
     * non-empty requirements.
     */
    private void _processDirectEntryRequirements(JSONObject intent, ChatMessage botMessage) throws Exception {
        Util.SimpleMap<Map<String, Object>, String[]> responseSimpleMap =
                _processCourseTableRequirement(intent, new String[] { "de_reqs", "de_waiver" });
        if (responseSimpleMap == null) {
            String course = _findCourse(intent);
            if (course == null) {
                botMessage.setMessage("Sorry " + Util.loadedProfileName + ", but a course name is required to complete your request.");
                return;
            }
            botMessage.setMessage(getUnableToFindDataMessage());
            return;
        }
        String[] response = responseSimpleMap.getSecondElement();
        Map<String, Object> responseMap = responseSimpleMap.getFirstElement();

        String finalText = "";
        if (
                Boolean.parseBoolean(responseMap.get("hadSchool").toString())
                        && responseMap.get("schoolName") == null
                        && !((List) responseMap.get("schools")).isEmpty()
        ) {
            Map<String, Object> school = (Map<String, Object>) ((List) responseMap.get("schools")).get(0);
            finalText = "<p>I'm sorry " + Util.loadedProfileName + ", but I was unable to find information on Direct Entry requirements for " + school.get("name") + ". It may be possible that they do not offer " + responseMap.get("courseName") + ". Here's what I found for " + responseMap.get("foundSchoolName") + ":</p>";
        }
        else {
            String prePositiveResponse = getPrePositiveResponse();
            finalText = (prePositiveResponse.trim().isEmpty() ? "" : "<p>" + prePositiveResponse + "</p>");
        }

        if (response[0].trim().isEmpty()) {
            botMessage.setMessage(getEmptyDataMessage()
                    .replaceAll("\\[this\\]", "Direct Entry requirements for " + responseMap.get("courseName") + (responseMap.get("schoolName") == null ? "" : (Boolean.parseBoolean(responseMap.get("hadSchool").toString()) ? (" in " + responseMap.get("schoolName")) : ""))));
            return;
        }

        finalText += "<h3>D.E. Requirements</h3>";
        finalText += "<p>" + response[0] + "</p>";
        if (!response[1].trim().isEmpty()) {
            finalText += "<h3>D.E. Waiver</h3>";
            finalText += "<p>" + response[1] + "</p>";
        }

        String newFinalText = finalText;
        SwingUtilities.invokeLater(() -> {
            botMessage.setCustomComponent(new Html(newFinalText), true);
        });
    }

    /**
     * Follows the same pattern for utme_subs alone. Here the blank check comes before the preface,
     * so no lead-in is picked when there is nothing to show.
     */
    private void _processJambSubjects(JSONObject intent, ChatMessage botMessage) throws Exception {
        Util.SimpleMap<Map<String, Object>, String[]> responseSimpleMap =
                _processCourseTableRequirement(intent, new String[] { "utme_subs" });
        if (responseSimpleMap == null) {
            String course = _findCourse(intent);
            if (course == null) {
                botMessage.setMessage("Sorry " + Util.loadedProfileName + ", but a course name is required to complete your request.");
                return;
            }
            botMessage.setMessage(getUnableToFindDataMessage());
            return;
        }
        String[] response = responseSimpleMap.getSecondElement();
        Map<String, Object> responseMap = responseSimpleMap.getFirstElement();

        if (response[0].trim().isEmpty()) {
            botMessage.setMessage(getEmptyDataMessage()
                    .replaceAll("\\[this\\]", "required UTME subjects for " + responseMap.get("courseName") + (responseMap.get("schoolName") == null ? "" : (Boolean.parseBoolean(responseMap.get("hadSchool").toString()) ? (" in " + responseMap.get("schoolName")) : ""))));
            return;
        }

        String finalText = "";
        if (
                Boolean.parseBoolean(responseMap.get("hadSchool").toString())
                        && responseMap.get("schoolName") == null
                        && !((List) responseMap.get("schools")).isEmpty()
        ) {
            Map<String, Object> school = (Map<String, Object>) ((List) responseMap.get("schools")).get(0);
            finalText = "<p>I'm sorry " + Util.loadedProfileName + ", but I was unable to find information on UTME subject requirements for " + school.get("name") + ". It may be possible that they do not offer " + responseMap.get("courseName") + ". Here's what I found for " + responseMap.get("foundSchoolName") + ":</p>";
        }
        else {
            String prePositiveResponse = getPrePositiveResponse();
            finalText = (prePositiveResponse.trim().isEmpty() ? "" : "<p>" + prePositiveResponse + "</p>");
        }

        finalText += "<p>" + response[0] + "</p>";

        String newFinalText = finalText;
        SwingUtilities.invokeLater(() -> {
            botMessage.setCustomComponent(new Html(newFinalText), true);
        });
    }

    /**
     * Answers a single contact question, or gives a full profile, for one school, using the first
     * row _getSchoolDetails returns. detail is tested for "email", then "phone", then "web" or
     * "site", so a detail mentioning both email and phone gets only the email. Any other detail
     * yields the full card. When a website is known, an "Open Site" button is placed under the
     * text.
     */
    private void _processSchoolDetail(JSONObject intent, ChatMessage botMessage) throws Exception {
        String detail = intent.getString("detail");
        String school = intent.getString("school");

        List<Map<String, Object>> data = _getSchoolDetails(school);

        // null means all three lookup passes in _getSchoolDetails failed.
        if (data == null) {
            botMessage.setMessage("Oh my! something weird must have happened because I was supposed to be able get you the requested information for " + school + " but I couldn\'t find it.");
            return;
        }
        Map map = data.get(0);
        String response = "", webAddress = "", phoneNumber = "";
        if (detail.toLowerCase().contains("email")) {
            String email = _cleanEmail(map.get("email").toString().trim());
            if (email.isEmpty()) {
                response = "Oh my! I do not seem to have an Email Address on file for " + map.get("name");
            }
            else {
                response = "The Email Address for " + map.get("name") + " is " + email;
            }
        }
        else if (detail.toLowerCase().contains("phone")) {
            String phone = _cleanPhone(map.get("phone").toString().trim());
            if (phone.isEmpty()) {
                response = "Oh my!" + " so sorry, I do not seem to have a Phone Number on file for " + map.get("name");
            }
            else {
                response = "Here's what I have on file for " + map.get("name") + ": " + phone;
                phoneNumber = phone;
            }
        }
        else if (detail.toLowerCase().contains("web") || detail.toLowerCase().contains("site")) {
            String website = _cleanWebsite(map.get("website").toString().trim());
            if (website.isEmpty()) {
                response = "Oh no, this is embarrassing, I do not seem to have a Website address on file for " + map.get("name");
            }
            else {
                webAddress = website;
                response = "Here you go: " + website;
            }
        }
        else {
            String
                    email = _cleanEmail(map.get("email").toString().trim()),
                    phone = _cleanPhone(map.get("phone").toString().trim()),
                    website = _cleanWebsite(map.get("website").toString().trim()),
                    state = map.get("state").toString().trim(),
                    owner = map.get("owner").toString().trim(),
                    schoolType = map.get("type").toString().trim();
            // The full card lists only non-blank fields, each as an h4 heading over a div. The
            // type code goes through Util.getSchoolType for display.
            response = "<p>Here are the details for " + school + ":</p>";
            response += "<h4>School</h4>";
            response += "<div>" + map.get("name") + "</div>";
            if (!map.get("short_name").toString().trim().isEmpty()) {
                response += "<h4>Also known as</h4>";
                response += "<div>" + map.get("short_name") + "</div>";
            }
            if (!state.isEmpty()) {
                response += "<h4>School State</h4>";
                response += "<div>" + state + "</div>";
            }
            if (!owner.isEmpty()) {
                response += "<h4>Owned By</h4>";
                response += "<div>" + owner + "</div>";
            }
            if (!schoolType.isEmpty()) {
                response += "<h4>School Type</h4>";
                response += "<div>" + Util.getSchoolType(schoolType) + "</div>";
            }
            if (!email.isEmpty()) {
                response += "<h4>Email Address</h4>";
                response += "<div>" + email + "</div>";
            }
            if (!phone.isEmpty()) {
                response += "<h4>Phone Number</h4>";
                response += "<div>" + phone + "</div>";
                phoneNumber = phone;
            }
            if (!website.isEmpty()) {
                response += "<h4>Website Address</h4>";
                response += "<div>" + website + "</div>";
                webAddress = website;
            }
        }

        // url is non-empty only when a website was reported, either on its own or in the full
        // card. It decides whether the button row is built.
        String url = webAddress;
        String newResponse = response + "<p>&nbsp;</p>";
        SwingUtilities.invokeLater(() -> {
            // Opens the address in the default browser when the desktop supports browsing. If
            // browsing is unsupported or fails, a dialog owned by parent asks the user to open it
            // by hand.
            JButton websiteButton = _makeButton("Open Site", ev -> {
                if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    try {
                        Desktop.getDesktop().browse(new URI(url));
                        return;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                JOptionPane.showMessageDialog(parent, "Please visit: " + url + " on your web browser.", "Open Site", JOptionPane.INFORMATION_MESSAGE);
            });

            JPanel row = null;
            if (!url.isEmpty()) {
                row = new JPanel(new FlowLayout(FlowLayout.CENTER));
                row.setOpaque(false);
                row.add(websiteButton);
                row.setBorder(BorderFactory.createEmptyBorder(0,0,30,0));
            }

            // Without a website only the HTML is installed. The extra invokeLater queues it behind
            // the current event-thread task.
            if (row == null) {
                SwingUtilities.invokeLater(() -> {
                    botMessage.setCustomComponent(new Html(newResponse), true);
                });
            }
            else {
                // The wrapper panel reports a width of 450 at its natural height and caps its
                // maximum size at that, so a layout that honours maximum size does not stretch it.
                JPanel panel = new JPanel(new BorderLayout()) {
                    @Override
                    public Dimension getPreferredSize() {
                        return new Dimension(450, super.getPreferredSize().height);
                    }
                    @Override
                    public Dimension getMaximumSize() {
                        return getPreferredSize();
                    }
                };
                panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                panel.setOpaque(false);
                panel.add(new Html(newResponse));
                panel.add(row, BorderLayout.SOUTH);
                SwingUtilities.invokeLater(() -> {
                    botMessage.setCustomComponent(panel, true);
                });
            }
        });
    }

    private static JButton _makeButton(String text, ActionListener onPressed) {
        JButton button = new JButton(text);
        button.addActionListener(onPressed);
        return button;
    }

    private static String _cleanWebsite(String website) {
        if (website.toLowerCase().startsWith("website")) {
            website = website.substring("website".length()).trim();
        }
        if (website.toLowerCase().startsWith("web site")) {
            website = website.substring("web site".length()).trim();
        }
        while (website.startsWith(":") || website.startsWith(".")) {
            website = website.substring(1).trim();
        }
        website = website.toLowerCase();
        if (website.isEmpty()) {
            return "";
        }
        return website.startsWith("http") ? website : "http://" + website;
    }

    /**
     * Drops a leading "e-mail" label and any leading colons, then lowercases. A value without the
     * label is only lowercased and trimmed.
     */
    private static String _cleanEmail(String email) {
        if (email.toLowerCase().startsWith("e-mail")) {
            email = email.substring("e-mail".length()).trim();
        }
        while (email.startsWith(":")) {
            email = email.substring(1).trim();
        }
        email = email.toLowerCase();
        return email.trim();
    }

    /**
     * Drops a leading "tel" label and any leading colons and dots, without changing case or
     * digits: "Tel.: 0800" becomes "0800".
     */
    private static String _cleanPhone(String phone) {
        if (phone.toLowerCase().startsWith("tel")) {
            phone = phone.substring("tel".length()).trim();
        }
        while (phone.startsWith(":") || phone.startsWith(".")) {
            phone = phone.substring(1).trim();
        }
        return phone;
    }

    /**
     * Looks up the first entry of the intent's words array and renders each match as HTML grouped
     * by headword. Rows are copied before their definition is decrypted with Util.newDecrypt, so
     * the rows from _findDefinition stay unchanged. A definition may hold several parts joined by
     * "\n\nOther Definition:", and each part becomes its own paragraph.
     */
    private void _processDefinition(JSONObject intent, ChatMessage botMessage) throws Exception {
        String word = jsonArrayToStringList(intent.getJSONArray("words")).get(0);
        List<Map<String, Object>> response = _findDefinition(word);
        if (response == null) {
            botMessage.setMessage(getNoDefinitionMessage(word) + "\n");
            return;
        }
        else {
            List<Map<String, Object>> defs = new ArrayList<>();
            for (Map<String, Object> row : response) {
                Map<String, Object> copy = new HashMap<>();
                copy.putAll(row);
                copy.put("definition", Util.newDecrypt(row.get("definition").toString(), true));
                defs.add(copy);
            }
            String definitions = "";
            int userSubjectCount = 0;
            String lastTitle = null, lastDefinition = null;
            int count = 0, othersCount = 0;
            Integer lastFkSubject = null;
            for (Map<String, Object> map : defs) {
                if (Util.isUserJAMBSubject(Integer.parseInt(map.get("fksubject").toString())))
                    ++userSubjectCount;
                String title = map.get("word").toString();
                String[] parts = map.get("definition").toString().split("\n\nOther Definition:");
                for (String def : parts) {
                    // A part that opens with an <h1> heading loses everything up to the closing
                    // tag, provided a closing tag follows. A leading <br/> is dropped too.
                    if (def.trim().startsWith("<h1>"))
                        if (def.indexOf("</h1>", (def.indexOf("<h1>") + "<h1>".length())) >= 0)
                            def = def.substring(def.indexOf("</h1>") + "</h1>".length()).trim();
                    if (def.startsWith("<br/>"))
                        def = def.substring(def.indexOf("<br/>") + "<br/>".length()).trim();
                    // When a part has the same headword as the previous one, a repeat from the
                    // same subject is skipped if its text matches case-insensitively. Otherwise it
                    // gets an "Other ... Definition" sub-heading, or, for another subject, the
                    // headword with that subject's short name. A new headword gets a top-level
                    // heading, preceded by a spacer paragraph for every group after the first.
                    if (lastTitle != null && lastTitle.toLowerCase().equals(title.toLowerCase())) {
                        if (lastFkSubject == Integer.parseInt(map.get("fksubject").toString())) {
                            if (lastDefinition.trim().toUpperCase().equals(def.trim().toUpperCase()))
                                continue;
                            definitions += "<h4>Other " + Util.subjectIDToShortSubjectNameConverter(Integer.parseInt(map.get("fksubject").toString())) + " Definition</h4>";
                        }
                        else  definitions += "<h4>" + title + " [" + Util.subjectIDToShortSubjectNameConverter(Integer.parseInt(map.get("fksubject").toString())) + "]</h4>";
                        ++othersCount;
                    }
                    else {
                        if (count > 0) definitions += "<p>&nbsp;</p>";
                        definitions += "<h3>" + title + " [" + Util.subjectIDToShortSubjectNameConverter(Integer.parseInt(map.get("fksubject").toString())) + "]</h3>";
                        othersCount = 0;
                    }
                    lastTitle = title;
                    lastFkSubject = Integer.parseInt(map.get("fksubject").toString());
                    lastDefinition = def;
                    definitions += "<p>" + def + "</p>";
                    ++count;
                }
            }
            // userSubjectCount counts rows, not parts, from the user's subjects according to
            // Util.isUserJAMBSubject. When it is zero, the list is prefixed with a note that
            // nothing came from the user's subject area.
            if (userSubjectCount == 0)
                definitions = "<div><em>Sorry, I couldn't find any content from your subject area. Here's what I found:</em><br/></div><p>" + definitions + "</p>";
            String newFinalDefinitions = definitions + (userSubjectCount > 0 ? "<p>&nbsp;</p>" : "");
            SwingUtilities.invokeLater(() -> {
                botMessage.setCustomComponent(new Html(newFinalDefinitions), true);
            });
        }
    }

    /**
     * Collects up to 20 exact matches, then up to 20 partial matches that exclude the exact word.
     * It sorts each batch with _sorter and keeps the exact batch first, then cuts the combined
     * list to its first 10 rows (max / 2); no match at all yields null. A search for "cell" thus
     * keeps every exact "cell" row ahead of words such as "cellulose".
     */
    private static List<Map<String, Object>> _findDefinition(String word) throws Exception {
        List<Map<String, Object>> data = new ArrayList<>();
        List<Map<String, Object>> temp = new ArrayList<>();
        int
                max = 20;
        Query query = new Query("SELECT * FROM content WHERE UPPER(word) = ? LIMIT " + max, Util.DICTIONARY_DB);
        List<Map<String, Object>> pack = query.process(new String[] { word.toUpperCase() });
        temp.addAll(pack); temp.sort(BotProcessor::_sorter); data.addAll(temp);
        // The same Query object is reused with new SQL, and it is disconnected once both batches
        // have been read.
        query.setQuery("SELECT * FROM content WHERE UPPER(word) LIKE ? AND UPPER(word) != ? ORDER BY word LIMIT " + max);
        pack = query.process(new String[] { "%" + word.toUpperCase() + "%", word.toUpperCase() });
        query.disconnect();
        temp.clear(); temp.addAll(pack); temp.sort(BotProcessor::_sorter); data.addAll(temp);
        if (data.size() == 0) return null;
        // subList returns a view of data, not a copy.
        return data.subList(0, Math.min((max / 2), data.size()));
    }

    /**
     * Ranks rows from the user's subjects, according to Util.isUserJAMBSubject, ahead of all
     * others. Rows from the same subject compare equal, so the stable List.sort keeps their query
     * order. Rows of equal rank from different subjects are compared by their stored definition
     * text, which is the value before _processDefinition applies Util.newDecrypt.
     */
    private static int _sorter(Map<String, Object> a, Map<String, Object> b) {
        int result = 0;
        if (Util.isUserJAMBSubject(Integer.parseInt(a.get("fksubject").toString())) && Util.isUserJAMBSubject(Integer.parseInt(b.get("fksubject").toString())))
            result = 0;
        else if (Util.isUserJAMBSubject(Integer.parseInt(a.get("fksubject").toString())))
            result = -1;
        else if (Util.isUserJAMBSubject(Integer.parseInt(b.get("fksubject").toString())))
            result = 1;
        if (result != 0) return result;

        if (Integer.parseInt(a.get("fksubject").toString()) == Integer.parseInt(b.get("fksubject").toString()))
            result = 0;
        else {
            result = a.get("definition").toString().compareTo(b.get("definition").toString());
        }
        return result;
    }
    
    /**
     * Maps the intent's subject tags to the application's subject IDs, matching tags
     * case-sensitively. An unknown tag returns null, so _processQuiz moves on to the next tag.
     */
    private Integer convertTagToSubjectID(String subjectTag) {
        switch (subjectTag) {
            case "UseOfEnglish":
                return 11;
            case "LiteratureInEnglish":
                return 18;
            case "Physics":
                return 12;
            case "Chemistry":
                return 13;
            case "Biology":
                return 14;
            case "Geography":
                return 15;
            case "Government":
                return 16;
            case "Commerce":
                return 17;
            case "AgricScience":
                return 19;
            case "Economics":
                return 20;
            case "Accounts":
                return 21;
            case "Crk":
                return 22;
            case "History":
                return 51;
            case "Irk":
                return 52;
            case "Igbo":
                return 53;
            case "Yoruba":
                return 55;
            case "Hausa":
                return 57;
            case "French":
                return 59;
            case "Arts":
                return 61;
            case "Music":
                return 62;
            case "HomeEconomics":
                return 63;
            case "Arabic":
                return 64;
            case "Mathematics":
                return 10;
            default:
                return null;
        }
    }
    
    /**
     * Maps the intent's school group tags, case-sensitively, to the codes compared against
     * schools.type. An unknown tag returns null.
     */
    private String convertSchoolGroupTag(String schoolGroupTag) {
        switch (schoolGroupTag) {
            case "University":
                return "uni";
            case "Polytechnic":
                return "poly";
            case "CollegeOfEducation":
                return "coe";
            case "InnovationInstitutions":
                return "tech";
            default:
                return null;
        }
    }

    /**
     * isLolOrThanks matches single words from this list anywhere in a message, so compliments such
     * as "great" and "nice" count as thanks. "thank you" and "thanks you" can only match a whole
     * message.
     */
    static final String[] thankYouTexts = new String[] {
        "thanks", "thank you", "thanks you", "great", "awesome", "nice", "lovely", "thank",
    };

    /**
     * Entries are compared with text that is already lowercased and stripped, so they must consist
     * of lowercase letters and spaces. The bot name on its own counts as a simple greeting.
     */
    static final String[] simpleGreetingTexts = new String[] {
        "hi", "howdy", "hello", "hello", "hey", "yo", "Kace".toLowerCase(),
    };

    /**
     * Stored without apostrophes or punctuation because messages are normalised that way before
     * comparison: "What's up?" becomes "whats up".
     */
    static final String[] greetingTexts = new String[] {
        "hi", "howdy", "how are you", "how are you doing", "how are you doing today", "how are you today",
        "whats happening", "whats up", "whatsup", "wetin dey happen", "whats cooking",
        "hello", "hey", "wetin dey shele", "how na", "how now", "whats popping",
        "wetin dey pa",
    };

    /**
     * Compared against normalised text. Single words such as "haha" also match as tokens inside a
     * longer message.
     */
    static final String[] _lolTexts = new String[] {
        "lol", "lolz", "lols", "funny", "lmao", "lmfao", "rotfl", "rotflol", "haha",
        "hehe", "\u1f923", "\u1f602",
    };

    static final String emojiSpace = "[\u2190-\u21ff]|[\u2600-\u26ff]|[\u2700-\u27bf]|[\u3000-\u303f]|[\u1f300-\u1f64F]|[\u1f680-\u1f6fF]";

}

package com.jalbetor.apps.smartexaminer.manager;

/** What an ExamMonitor's picture panel shows: the client's screen or a message. */
enum DisplayMode2 {
    IMAGE, MESSAGE
}

package com.jalbetor.apps.smartexaminer.designer;

/**
 * What a HyperlinkLabel does instead of its own browse or mail action when one is given.
 */
interface LinkAction {
}

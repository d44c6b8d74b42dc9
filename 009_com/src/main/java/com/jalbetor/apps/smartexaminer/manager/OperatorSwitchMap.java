/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class OperatorSwitchMap {
}

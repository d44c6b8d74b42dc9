/*
 * A JButton whose text is always its stored symbol; it also carries the database row id and action
 * command of a recent symbol.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.JButton;

class RecentSymbolButton extends JButton {
   long id;
   String symbol;
   String actionCommand;
   private RecentSymbolsDialog owner;

   private RecentSymbolButton(RecentSymbolsDialog owner) {
      this.owner = owner;
   }

   public String getText() {
      return this.symbol;
   }

   RecentSymbolButton(RecentSymbolsDialog owner, byte unused) {
      this(owner);
   }
}

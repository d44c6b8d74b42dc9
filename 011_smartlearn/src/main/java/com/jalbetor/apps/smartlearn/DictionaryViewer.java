/*
 * A modal dictionary dialog that looks up words in a database file bundled beside the class. A
 * background Searcher finds words equal to, or starting with, the typed text and lists each match
 * as a clickable SearchItem in a popup under the search field. Clicking a row passes its Entry to
 * accept, which decrypts the definition once, caches it in recentSearches and renders it as HTML
 * in the editor pane. Every search shares one Query, reused by swapping its SQL, and the worker
 * posts every Swing change through SwingUtilities.invokeLater.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Implements Consumer<Object> so each SearchItem row can hand its Entry back through accept
 * without depending on the dialog type.
 */
public class DictionaryViewer extends NewDefaultDialog implements Consumer<Object>{
    private JButton searchButton;
    private JEditorPane editorPane;
    private JScrollPane sp;
    private JPanel rootPanel,topPanel,centerPanel,searchContainer;
    private JTextField searchField;
    /**
     * Keyed by entry id and holding already decrypted entries. Insertion order is kept and an
     * entry is put only on its first view, so showPreviousSearches, walking backwards, lists the
     * most recent first-time view at the top.
     */
    private Map<Integer, Entry> recentSearches= new LinkedHashMap<>();
    private JPopupMenu popupMenu;
    private String dbPath;
    /**
     * Appended to the search SQL as its LIMIT, so one search lists at most 20 rows.
     */
    private static final int maxLimit=20;
    private Query query;
    private Searcher searcher;
    private JPanel spinnerPanel;
    
    public DictionaryViewer(Window parent){
        super(parent,"Dictionary",true,700,500,false);
        
        try{
            // The database is resolved from the class's resource URL into a file path. On any
            // failure the stack trace is printed and the path falls back to an empty string.
            dbPath=new File(getClass().getResource("files/dictionary.db3").toURI()).toString();
        }catch(Exception e){
            e.printStackTrace();
            dbPath="";
        }
        
        partition(1);
        
        buildView();
        
        // The placeholder SQL only gives the shared Query a statement; Searcher.run replaces it
        // with setQuery before each lookup.
        query=new Query("SELECT * FROM content LIMIT 0, 1",dbPath);
        searcher=new Searcher();
        
        // Closing the window disconnects the Query that every search shares.
        addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e){
                if(query !=null){
                    query.disconnect();
                }
            }
        });
        
        setMinimumSize(new Dimension(500,400));
        
        // Shown last, after query and searcher exist, because the listeners installed by buildView
        // call runSearch, which uses both.
        showDialog();
    }
    
    private void buildView(){
        //<editor-fold defaultstate="collapsed" desc="Build View">
        firstPartition.setLayout(new BorderLayout());
         firstPartition.setBorder(null);
        rootPanel=new JPanel(new BorderLayout(0,20));
        rootPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        
        // Built once and reused. run adds it to the results as a loading placeholder, and addItem
        // removes it when the first row arrives.
        spinnerPanel=new JPanel();
        JLabel spinnerLabel=new JLabel();
        spinnerLabel.setIcon(new ImageIcon(getClass().getResource("files/images/spinner.gif")));
        spinnerPanel.add(spinnerLabel);
        
        buildTopPanel();
        buildCenterPanel();
        
        rootPanel.add(topPanel, BorderLayout.NORTH);
        rootPanel.add(centerPanel);
        
        firstPartition.add(rootPanel);
        //</editor-fold>
    }
    
    private void buildTopPanel(){
        //<editor-fold defaultstate="collapsed" desc="Top Panel">
        topPanel=new JPanel(new BorderLayout(10,0));
        
        // A single column whose row count grows with each added SearchItem.
        searchContainer=new JPanel(new GridLayout(0,1)){
            @Override
            public Dimension getMinimumSize(){
                return new Dimension(400, 30);
            }
        };
        JScrollPane containerSP=new JScrollPane(searchContainer);
        containerSP.setBorder(null);
        
        
        searchField=new JTextField();
        searchField.addActionListener((ev)->this.runSearch());
        searchField.addKeyListener(new KeyAdapter(){
            @Override
            public void keyReleased(KeyEvent e){
                // Any key release hides the popup; the next search shows it again.
                hidePopup();
                
                if(e.getKeyCode()==KeyEvent.VK_DOWN){ //If down arrow key is pressed, execute immediately
                    SwingUtilities.invokeLater(()->runSearch());
                }
            }
        });
        searchField.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e){
                // A click on a blank field runs a search with blank text, which lists recent
                // entries instead of querying.
                if(searchField.getText().trim().isEmpty()){
                    SwingUtilities.invokeLater(()->runSearch());
                }
            }
        });
        
        searchButton=new JButton("Search");
        searchButton.addActionListener((ev)->this.runSearch());
        
        
        
        // Width always follows the search field. The only child is containerSP, so the preferred
        // height is 20 plus its height, capped at 400; a list preferring 250 gives 270, and one
        // preferring 600 gives 420.
        popupMenu=new JPopupMenu(){
            @Override
            public Dimension getMaximumSize(){
                return new Dimension(searchField.getWidth(), 400);
            }
            
            @Override
            public Dimension getMinimumSize(){
                return new Dimension(searchField.getWidth(),20);
            }
            
            @Override
            public Dimension getPreferredSize(){
                return new Dimension(searchField.getWidth(),
                    popupMenu.getComponentCount()==0 ? 20 : Math.max(20,20+Math.min(
                    popupMenu.getComponentCount()*popupMenu.getComponent(0).getPreferredSize().height,400)));
            }
        };
        popupMenu.add(containerSP);
        
        topPanel.add(new JLabel("Enter Word: "), BorderLayout.WEST);
        topPanel.add(searchField);
        topPanel.add(searchButton,BorderLayout.EAST);
        //</editor-fold>
    }
    
    private void runSearch(){
        // The same Searcher instance is reused. cancel sets its flag and cancels the running
        // statement, then the new term is set and the run is queued again on Util.executor. run
        // clears the flag at its start.
        searcher.cancel(); //cancel previous search
        searcher.setSearchTerm(searchField.getText());
        Util.executor.execute(searcher);
    }
    
    private void buildCenterPanel(){
        //<editor-fold defaultstate="collapsed" desc="Center Panel">
        centerPanel=new JPanel(new BorderLayout());
        editorPane=new JEditorPane("text/html","<html><body style=\"background-color: white; color: black\"></body></html>");
        editorPane.setEditable(false);
        // Not focusable, so keystrokes stay in the search field.
        editorPane.setFocusable(false);
        sp=new JScrollPane(editorPane);
        
        centerPanel.add(sp);
        //</editor-fold>
    }
    
    private void showPopup(){
        // Anchors the popup at the lower left corner of the search field.
        popupMenu.show(searchField,0, searchField.getHeight());
        
        //Keep typing focus in the search field while the popup is shown
        searchField.requestFocus();
        searchField.grabFocus();
    }
    
    private void hidePopup(){
        popupMenu.setVisible(false);
    }
    
    @Override
    public void accept(Object t){
        Entry entry=(Entry)t;
        hidePopup();
        
        if(recentSearches.containsKey(entry.id)){
            entry=recentSearches.get(entry.id); //Return original object which has decrypted definition
        }else{
            try{
                entry.definition=Util.newDecrypt(entry.definition, true);
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
            
            recentSearches.put(entry.id, entry);
        }
        
        // Each section loses a leading h1 heading (when a closing tag follows it) and a leading
        // br, and sections after the first get an Other Definition heading. For example,
        // "<h1>x</h1><br/>A\n\nOther Definition:B" becomes "A<h3>Other Definition:</h3>B".
        String[] parts=entry.definition.split("\n\nOther Definition:");
        String def,finalText="";
        for(int i=0; i<parts.length; i++){
            //<editor-fold defaultstate="collapsed" desc="Format for HTML Browser">
            def=parts[i];
            if(def.trim().startsWith("<h1>") && def.indexOf("</h1>",def.indexOf("<h1>")+"<h1>".length()) >= 0){
                def=def.substring(def.indexOf("</h1>")+"</h1>".length()).trim();
            }
            if(def.startsWith("<br/>")){
                def=def.substring(def.indexOf("<br/>")+"<br/>".length()).trim();
            }

            if(i>0){
                finalText+="<h3>Other Definition:</h3>";
            }

            finalText+=def;
            //</editor-fold>
        }
        
        // The page shows the word as the heading and the short subject name in italics above the
        // definition.
        editorPane.setText(
                "<html><body style=\"background-color: white; color: black; font-size: 14px; padding: 15px\">"
                + "<h1 style=\"font-size: 25px; \">" + entry.word + "</h1>"
                + "<div><i>" + Util.subjectIDToShortSubjectNameConverter(entry.subjectID) + "</i></div>"
                + "<p> </p>"
                + finalText
                + "</body></html>");
    }
    
    /**
     * One result row showing the word and its subject. A click passes the row's entry to the given
     * consumer, which is the dialog's accept.
     */
    private static class SearchItem extends JPanel{
        private Entry entry;
        /**
         * Taken once per class from a fresh JLabel; both labels derive their sizes from it.
         */
        private static final Font defaultLabelFont=new JLabel().getFont();
        
        public SearchItem(Entry entry, String searchTerm, Consumer<Object> consumer){
            super(new BorderLayout());
            setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 1, 0, TitledPanel.BORDER_COLOR),
                BorderFactory.createEmptyBorder(10,15,10,15)));
            this.entry=entry;
            
            String subjectShortName=Util.subjectIDToShortSubjectNameConverter(entry.subjectID);
            
            // Bolds up to the first searchTerm.length() characters, which is the typed prefix, in the
            // word's own case. For example, the term "app" with the word "Apple" gives
            // "<b>App</b>le". With an empty term, nothing is bold.
            int boldLength=Math.min(searchTerm.length(), entry.word.length());
            JLabel titleLabel=new JLabel("<html><b>" + entry.word.substring(0,boldLength) + "</b>"
                                                 + entry.word.substring(boldLength));
            titleLabel.setFont(defaultLabelFont.deriveFont(defaultLabelFont.getSize() + 4f));
            titleLabel.setFocusable(false);
            
            JLabel subTitleLabel=new JLabel(subjectShortName);
            subTitleLabel.setFont(defaultLabelFont.deriveFont(Font.ITALIC));
            
            subTitleLabel.setFocusable(false);
            
            add(titleLabel);
            add(subTitleLabel, BorderLayout.SOUTH);
            
            addMouseListener(new MouseAdapter(){
                @Override
                public void mouseClicked(MouseEvent e){
                    consumer.accept(entry);
                }
            });
        }
    }
    
    /**
     * The definition field is overwritten in place with the decrypted text when accept handles the
     * entry for the first time.
     */
    private class Entry{
        private int id, subjectID;
        private String word,definition;
        
        public Entry(int id, int subjectID, String word, String definition){
            this.id=id;
            this.subjectID=subjectID;
            this.word=word;
            this.definition=definition;
        }
    }
    
    /**
     * Runs on Util.executor and is reused for every search. searchTerm must be set before each
     * run, and the cancel flag is checked between result rows.
     */
    private class Searcher implements Runnable{
        private String searchTerm;
        private boolean cancel;
        
        public void setSearchTerm(String searchTerm){
            this.searchTerm=searchTerm;
        }
        
        /**
         * Also cancels the statement that is running. An SQLException here is ignored, so a new
         * search still starts.
         */
        public void cancel(){
            cancel=true;
            
            //Cancel query
            try{
                query.getPS().cancel();
            }catch(SQLException e){}
        }
        
        /**
         * With nothing cached the popup is hidden. Otherwise the cached entries are added newest
         * first, and addItem shows the popup.
         */
        private void showPreviousSearches(){
            if(recentSearches.isEmpty()){
                SwingUtilities.invokeLater(()->hidePopup());
                return;
            }
            
            Entry[] entries=recentSearches.values().toArray(new Entry[0]);
            
            for(int i=entries.length - 1; i>=0; i--){
                addItem(entries[i]);
            }
        }
        
        @Override
        public void run(){
            cancel=false;
            
            // Results from the previous run are cleared before anything else is queued.
            SwingUtilities.invokeLater(()->DictionaryViewer.this.searchContainer.removeAll());
            
            if(searchTerm.trim().isEmpty()){
                showPreviousSearches();
                return;
            }
            
            SwingUtilities.invokeLater(()->DictionaryViewer.this.searchContainer.add(spinnerPanel));
            
            // Hiding and then showing the popup lays it out again so it fits the spinner.
            SwingUtilities.invokeLater(()->hidePopup());
            SwingUtilities.invokeLater(()->showPopup());
            
            boolean found=false;
            
            // Matches an exact word or a prefix with no regard to case: the term "app" binds "APP"
            // and "APP%".
            query.setQuery("SELECT * FROM content WHERE UPPER(word) = ? OR UPPER(word) LIKE ? LIMIT "+maxLimit);
            if(query.isConnected()){
                try{
                    var ps=query.getPS();
                    
                    ps.setString(1,searchTerm.toUpperCase());
                    ps.setString(2, searchTerm.toUpperCase()+"%");
                    
                    var rs=ps.executeQuery();
                    
                    while(rs.next()){
                        // A cancelled run stops between rows and keeps the rows already posted;
                        // the not-found message is skipped.
                        if(cancel){
                            rs.close();
                            return;
                        }
                        
                        found=true;
                        
                        addItem(new Entry(rs.getInt("id"), rs.getInt("fksubject"),
                                                 rs.getString("word") ,rs.getString("definition")));
                    }
                    
                    rs.close();
                }catch(Exception e){
                    e.printStackTrace();
                    return;
                }
            }else{
                // Without a connection the stored exception is printed. found stays false, so the
                // not-found message follows.
                query.getException().printStackTrace();
            }
            
            if(!found){
                // The trimmed term is copied so the deferred task shows the text of this run.
                String notFoundTerm=searchTerm.trim();
                SwingUtilities.invokeLater(()-> {
                    hidePopup();
                    editorPane.setText("<html><body style=\"background-color: white; color: black; font-size: 14px; padding: 15px\">"
                    + "<h1 style=\"font-size: 25px; \">" + notFoundTerm + "</h1>"
                    + "<p> </p>"
                    + "<div style=\"color: red\">Sorry, we could not find a meaning for the word. Please verify that the word is correctly spelt.</div>"
                    + "</body></html>");
                });
            }
        }
        
        private void addItem(Entry entry){
            // Captured now so the row bolds the term of this run, even if searchTerm changes
            // before the Swing task runs.
            String term=searchTerm;
            SwingUtilities.invokeLater(()->{
                // Only the first added row removes the spinner; for later rows this remove finds
                // nothing.
                searchContainer.remove(spinnerPanel);
                searchContainer.add(new SearchItem(entry, term, DictionaryViewer.this));
                searchContainer.revalidate();
                searchContainer.repaint();
                hidePopup();
                showPopup();
            });
        }
    }
}

/*
 * Prepares and hosts a networked exam. A SwingWorker picks random questions from the local
 * question tables. The questions are then written as JSON files into a webserver folder, the exam
 * is recorded in the network database, a node server is started on the first free port, and a
 * Socket.IO client follows the examinees. Control runs preLoadQuestions, then loadQuestions, then
 * ExamLoader's doInBackground and done, then afterLoadingQuestions, and finally NextLoader, whose
 * constructor does the file, database, port and launch steps in that order. The user maps, the
 * activity model and the exam entry id are shared between the socket listeners, the activity table
 * and the report dialogs.
 */
package com.jalbetor.apps.smartlearn;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageConfig;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalbetor.apps.smartlearn.ui.UiScale;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;


import org.jasypt.util.text.BasicTextEncryptor;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all the state for one exam, from loading the questions to shutting the server down. Each
 * run overwrites finalSelectedQuestions, the user map, the model and networkExamEntryID, so one
 * instance serves one running exam at a time.
 */
public class NetworkExamLoader{
    /**
     * Parent window for the option panes and the loading dialog, taken from Util.base when the
     * loader is created.
     */
    private Base base=Util.base;
    private boolean isLoadingQuestions=false;

    /**
     * Every question chosen for the exam, with English first in modes 0 and 4.
     * afterLoadingQuestions sets it, and buildMetadata, buildSubjectQuestions and
     * saveExamDetailsToDatabase read it, so it must be set before NextLoader is built.
     */
    private ArrayList<Question> finalSelectedQuestions;
    private BasicTextEncryptor dbEncryptor;
    /**
     * Pairs of visible name and subject ID in exam order. In modes 0 and 4, preLoadQuestions
     * rebuilds it with the 'use of english' entry first and the other subjects after it.
     */
    private ArrayList<Util.ValuePair<Integer>> standardSubjects;

    /**
     * Must be assigned before extractSubjects or preLoadQuestions is called. Every later stage
     * reads its mode, question count, title, code, time allowed and subject lists.
     */
    public ExamSummarySheet examSummary;

    private DefaultDialog examLoaderDialog;
    private JProgressBar examLoaderProgressBar;
    /**
     * The single source of randomness for every pick in ExamLoader. setRandom can swap in a seeded
     * instance, so the same table contents and query results give the same selection of passages
     * and rows.
     */
    private Random rand=new Random();
    /**
     * Starting point of the port search. NextLoader raises it until a free port is found. Because
     * it is static, a later launch in the same session starts its search from the port used last.
     */
    public static int NETWORK_SERVER_PORT=9696;
    private NextLoader nextLoader;

    private static final String PROPERTIES_FILE_NAME="props.ini";

    /**
     * Registered examinees keyed by username, in registration order. The socket listeners write
     * it, and the activity model reads it to build its rows.
     */
    private Map<String, NetworkExamUser> networkExamUsers;
    /**
     * Row index in the activity table for each username. It is kept apart from the user map so
     * that a user who registers again keeps the same row and only that row is reloaded.
     */
    private Map<String, Integer> usernameIndexMap;
    private NetworkExamUserActivityModel model;

    /**
     * Static, so saving results is serialised across every loader instance and not only within
     * this one.
     */
    private static final Object LOCK=new Object();
    /**
     * Database id of the network_exams row written by saveExamDetailsToDatabase. Every taker row
     * and subject-score row written later by the result listener refers to it.
     */
    private int networkExamEntryID;
    private NetworkExam networkExam;

    /**
     * QR code size in unscaled pixels and the ARGB colours passed to qrImage. The width is scaled
     * through UiScale before use, so the code keeps its size on high-density screens.
     */
    private static final int QRCODE_IMAGE_WIDTH=250;
    private static final int DARK_QR_COLOR= 0xFF000000;
    private static final int LIGHT_QR_COLOR=0xFFFFFFFF;
    private static final int QR_BACKGROUND=0xFFE5E5E5;

    /**
     * The QR code of the text in the given colours, size by size pixels with a margin of 2.
     */
    private static java.awt.image.BufferedImage qrImage(String text, int size, int onColor, int offColor){
        // EncodeHintType.MARGIN sets the quiet zone, counted in modules, around the code. The
        // checked WriterException is rethrown as an unchecked IllegalStateException. The list
        // listener and the NextLoader constructor can therefore call this without a throws clause,
        // and an encoding failure surfaces as a runtime exception in the caller.
        try{
            Map<EncodeHintType, Object> hints=new HashMap<>();
            hints.put(EncodeHintType.MARGIN, 2);
            return MatrixToImageWriter.toBufferedImage(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints), new MatrixToImageConfig(onColor, offColor));
        }catch(WriterException e){
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates only empty collections. The exam summary, the dialogs and the server state are set
     * up later by the stages that need them.
     */
    public NetworkExamLoader(){
        this.dbEncryptor=new BasicTextEncryptor();
        this.dbEncryptor.setPassword("CHANGE_ME");
        this.networkExamUsers=new LinkedHashMap<>();
        this.usernameIndexMap=new LinkedHashMap<>();
        this.standardSubjects=new ArrayList<>();
    }

    /**
     * A null argument falls back to a fresh unseeded Random, so rand is never null when a
     * selection runs.
     */
    void setRandom(Random random){this.rand=(random==null)?new Random():random;}
    /**
     * bound must be positive or Random.nextInt throws IllegalArgumentException. For example, 5
     * gives a value from 0 to 4 inclusive.
     */
    int nextRandomInt(int bound){return this.rand.nextInt(bound);}

    /**
     * Copies each Subject of examSummary.subjects as a pair of name and ID into a fresh
     * selectedSubjectList and also into standardSubjects. standardSubjects is appended to rather
     * than replaced, so calling this twice lists each subject twice there. preLoadQuestions clears
     * it again in modes 0 and 4.
     */
    public void extractSubjects(){
        this.examSummary.selectedSubjectList=new ArrayList<>();
        this.examSummary.subjects.stream()
                .map(subject->new Util.ValuePair<>(subject.getSubjectName(), subject.getID()))
                .forEach(pair->{
                    this.standardSubjects.add(pair);
                    this.examSummary.selectedSubjectList.add(pair);
                });
    }

    public void preLoadQuestions(){
        // Trial gate: unless both registration flags are set, five or more recorded network demos
        // stop the load here, before any dialog opens or any query runs. afterLoadingQuestions
        // repeats the same test once the load has finished.
        if((!Util.hasRegisteredSoftware || !Util.hasRegisteredForNetwork) && Buckler.BucklerFile.getInstance().getNetworkDemoCount()>=5){
            JOptionPane.showMessageDialog(base, "We are sorry to say that you have exhausted your maximum allowable Network Exam demo trial.\nPlease purchase a Network Exam activation code for unrestricted access.", "Trial Period Exhausted", JOptionPane.INFORMATION_MESSAGE);
            return;
        }else{
            // Modes 0 and 4 split the selection into the English subject and the rest, because
            // ExamLoader gives English a larger share and a comprehension section. The match on
            // 'use of english' ignores case. Only the first match becomes englishSubject, and the
            // second loop drops every entry with that name, so a repeated English entry is not
            // loaded twice. With no match, englishSubject stays null.
            if(this.examSummary.examModeIndex==0 || this.examSummary.examModeIndex==4){
                this.standardSubjects.clear();
                int index=-1;
                Util.ValuePair<Integer> englishSubject=null;
                ArrayList<Util.ValuePair<Integer>> otherSubjects=new ArrayList<>();
                for(int i=0; i<this.examSummary.selectedSubjectList.size(); i++){
                    if(this.examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")){
                        index=i;
                        englishSubject=this.examSummary.selectedSubjectList.get(index);
                        this.standardSubjects.add(englishSubject);
                        break;
                    }
                }
                for(int i=0; i<this.examSummary.selectedSubjectList.size(); i++){
                    if(!this.examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")){
                        otherSubjects.add(this.examSummary.selectedSubjectList.get(i));
                        this.standardSubjects.add(this.examSummary.selectedSubjectList.get(i));
                    }
                }
                this.loadQuestions(englishSubject, otherSubjects);
            }else{
                int index=-1;
                Util.ValuePair<Integer> englishSubject=null;
                ArrayList<Util.ValuePair<Integer>> allSubjects=new ArrayList<>();
                for(int i=0; i<this.examSummary.selectedSubjectList.size(); i++){
                    if(this.examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")){
                        index=i;
                        englishSubject=this.examSummary.selectedSubjectList.get(index);
                        break;
                    }
                }
                if(englishSubject==null){
                    this.loadQuestions(this.examSummary.selectedSubjectList);
                    return;
                }
                allSubjects.add(englishSubject);
                for(int i=0; i<this.examSummary.selectedSubjectList.size(); i++){
                    if(!this.examSummary.selectedSubjectList.get(i).getVisibleName().equalsIgnoreCase("use of english")){
                        allSubjects.add(this.examSummary.selectedSubjectList.get(i));
                    }
                }
                this.loadQuestions(allSubjects);
            }
        }
    }

    public void loadQuestions(Util.ValuePair<Integer> englishSubject, ArrayList<Util.ValuePair<Integer>> otherSubjects){
        // Builds a modal progress dialog that the user cannot close. The worker is started before
        // the dialog is shown, so the fetch runs while the dialog is up, and ExamLoader.done
        // disposes it. The bar stays indeterminate until the first progress chunk arrives.
        // doInBackground sets the bar's maximum once it knows the target counts.
        this.examLoaderDialog=new DefaultDialog(base, "Loading Questions", true, 300, 300);
        this.examLoaderDialog.partition(2);
        this.examLoaderDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel firstPartition=this.examLoaderDialog.getFirstPartition();
        JPanel secondPartition=this.examLoaderDialog.getSecondPartition();
        secondPartition.setLayout(new BorderLayout());

        JLabel titleLabel=new JLabel("Loading Questions...");
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        firstPartition.add(titleLabel);

        this.examLoaderProgressBar=new JProgressBar();
        this.examLoaderProgressBar.setStringPainted(true);
        this.examLoaderProgressBar.setString("Initializing...");
        this.examLoaderProgressBar.setIndeterminate(true);
        secondPartition.add(this.examLoaderProgressBar);

        ExamLoader loader=new ExamLoader(englishSubject, otherSubjects);
        loader.execute();
        this.examLoaderDialog.showDialog();
    }

    public void loadQuestions(List<Util.ValuePair<Integer>> allSubjects){
        this.examLoaderDialog=new DefaultDialog(base, "Loading Questions", true, 300, 300);
        this.examLoaderDialog.partition(2);
        this.examLoaderDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JPanel firstPartition=this.examLoaderDialog.getFirstPartition();
        JPanel secondPartition=this.examLoaderDialog.getSecondPartition();
        secondPartition.setLayout(new BorderLayout());

        JLabel titleLabel=new JLabel("Loading Questions...");
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        firstPartition.add(titleLabel);

        this.examLoaderProgressBar=new JProgressBar();
        this.examLoaderProgressBar.setStringPainted(true);
        this.examLoaderProgressBar.setString("Initializing...");
        this.examLoaderProgressBar.setIndeterminate(true);
        // Starting maximum only. doInBackground replaces it with questionCount times the number of
        // subjects; for example, 3 subjects at 50 give 150.
        this.examLoaderProgressBar.setMaximum(this.examSummary.questionCount);
        secondPartition.add(this.examLoaderProgressBar);

        ExamLoader loader=new ExamLoader(allSubjects);
        loader.execute();
        this.examLoaderDialog.showDialog();
    }

    public void afterLoadingQuestions(ArrayList<Question> englishQuestions, ArrayList<Question> otherQuestions){
        // Joins the two lists with English first, matching the order in which ExamLoader numbered
        // them, then continues with the single-list version.
        ArrayList<Question> questions=new ArrayList<>();
        for(int i=0; i<englishQuestions.size(); i++){
            questions.add(englishQuestions.get(i));
        }
        for(int i=0; i<otherQuestions.size(); i++){
            questions.add(otherQuestions.get(i));
        }

        englishQuestions=null;
        otherQuestions=null;

        this.afterLoadingQuestions(questions);
    }

    public void afterLoadingQuestions(ArrayList<Question> questions){
        // Same trial gate as in preLoadQuestions, checked again after the load. When it fails, the
        // fetched questions are dropped and no server is started.
        if((!Util.hasRegisteredSoftware || !Util.hasRegisteredForNetwork) && Buckler.BucklerFile.getInstance().getNetworkDemoCount()>=5){
            JOptionPane.showMessageDialog(base, "We are sorry to say that you have exhausted your maximum allowable Network Exam demo trial.\nPlease purchase an activation code for unrestricted access.", "Trial Period Exhausted", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Counts this exam as a demo use before anything is written, so a later failure inside
        // NextLoader still uses up that demo.
        this.processNetworkDemo();

        this.finalSelectedQuestions=questions; //collect questions, passages, etc.
        // NextLoader does all of the server setup in its constructor. Posting it to the event
        // queue lets done() return and the loading dialog close before that work starts.
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run(){
                nextLoader=new NextLoader();
            }
        });
    }

    private JSONObject buildMetadata() throws Exception{
        // Builds the metadata.json object for the server: the exam identity, the duration, the
        // image paths, the question total and one entry per exam subject. File(URI) accepts only
        // file: URIs. When files/slroot is not a plain file on disk this throws, and
        // writeMetadataFile prints the error without writing the file.
        JSONObject pack=new JSONObject();
        pack.put("examTitle", this.examSummary.examTitle);
        pack.put("examCode", this.examSummary.examCode);
        pack.put("examMode", this.examSummary.examModeIndex);
        pack.put("duration", this.examSummary.timeAllowed);
        pack.put("imagePathExternal", Util.IMAGE_ROOT_EXTERNAL_FORM);
        pack.put("imagePathAbsolute", new File(Base.class.getResource("files/slroot").toURI()).getAbsolutePath());
        pack.put("totalQuestions", this.finalSelectedQuestions.size());

        JSONArray subjectsArray=new JSONArray();
        for(Subject subject : this.examSummary.subjects){
            JSONObject subjectObject=new JSONObject();
            subjectObject.put("id", subject.getID());
            // code is the lace ID as a number. Integer.parseInt throws if the converter returns a
            // non-numeric string, and that abandons the whole metadata object.
            subjectObject.put("code", Integer.parseInt(Util.subjectIDToLaceIDConverter(subject.getID())));
            subjectObject.put("name", subject.getSubjectName());
            subjectObject.put("shortName", Util.subjectIDToShortSubjectNameConverter(subject.getID()));
            // Mode 1 gives each subject the full questionCount. Otherwise English gets 40% and
            // every other subject 20%, rounded down by integer division. For example, with
            // questionCount 45, English gets 40*45/100 = 18 and each other subject gets 20*45/100
            // = 9. saveExamDetailsToDatabase stores the same figures.
            subjectObject.put("totalQuestions", this.examSummary.examModeIndex==1? this.examSummary.questionCount : subject.getSubjectName().equalsIgnoreCase("use of english")?40*this.examSummary.questionCount/100:20*this.examSummary.questionCount/100);
            subjectsArray.put(subjectObject);
        }
        pack.put("subjects", subjectsArray);

        return pack;
    }

    private JSONArray buildSubjectQuestions(Subject subject){
        // Keeps the order of finalSelectedQuestions and serialises each question whose subject ID
        // equals this subject's ID. A question whose subject ID matches no exam subject appears in
        // no subject file.
        JSONArray questionsArray=new JSONArray();
        this.finalSelectedQuestions.stream()
                .filter(question->question.getSubjectID()==subject.getID())
                .map(Question::toJSON)
                .forEach(questionsArray::put);
        return questionsArray;
    }

    public void processNetworkDemo(){
        // Runs for an unregistered copy, a demo session or a copy without network registration.
        // demoLeft is 5 minus the count read after Util.incrementNetworkDemoCount. A result of 3
        // gives the plural text, 1 gives the singular text, and 0 or less gives the 'no more'
        // message.
        if(!Util.hasRegisteredSoftware || Util.isOnDemo || !Util.hasRegisteredForNetwork){
            Util.incrementNetworkDemoCount();
            int demoLeft=5-Buckler.BucklerFile.getInstance().getNetworkDemoCount();
            if(demoLeft>0){
                JOptionPane.showMessageDialog(this.base, "After this exam you will have "+(demoLeft==1?"1 more Network demo exam left!":(demoLeft+" more Network demo exams left!"))+"\nPlease purchase an activation code", "Network Exam Demo", JOptionPane.INFORMATION_MESSAGE);
            }else JOptionPane.showMessageDialog(this.base, "After this exam you will have no more Network demo exam left. Please purchase an activation code.", "Network Exam Demo", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Fetches questions off the event thread and reports progress as ErrorContext chunks whose
     * message reads 'progress_<done>|<total>'. The two constructors choose the two paths: English
     * plus other subjects for modes 0 and 4, or a single list for the other modes. Only the lists
     * for the chosen path are created, so done must read the matching ones.
     */
    private class ExamLoader extends SwingWorker<Util.ErrorContext, Util.ErrorContext>{
        private ArrayList<Question> englishQuestions, otherQuestions, allQuestions;
        private Util.ValuePair<Integer> englishSubject;
        private List<Util.ValuePair<Integer>> otherSubjects, allSubjects;
        /**
         * generalQuestionNumber numbers questions across all subjects. pos counts progress in
         * half-steps, with each question adding 2 in all, so pos/2 is the number of questions
         * finished out of total.
         */
        private int generalQuestionNumber, pos, total;

        public ExamLoader(Util.ValuePair<Integer> englishSubject, List<Util.ValuePair<Integer>> otherSubjects){
            this.englishQuestions=new ArrayList<>();
            this.otherQuestions=new ArrayList<>();
            this.englishSubject=englishSubject;
            this.otherSubjects=otherSubjects;
        }

        public ExamLoader(List<Util.ValuePair<Integer>> allSubjects){
            this.allQuestions=new ArrayList<>();
            this.allSubjects=allSubjects;
        }

        @Override
        protected Util.ErrorContext doInBackground() throws Exception{
            if(NetworkExamLoader.this.examSummary.examModeIndex==0 || NetworkExamLoader.this.examSummary.examModeIndex==4){
                // The English pair's visible name names the table used to resolve the
                // comprehension column names below. Of the other subjects' pairs, only the list
                // size is used, to compute total.
                final Util.ValuePair<Integer> requiredEnglishQuestionContext=Util.getSubjectQuestionCountPlusLaceTableName(this.englishSubject.getValue());
                final List<Util.ValuePair<Integer>> otherSubjectsQuestionContext=this.otherSubjects.stream().map(pair->Util.getSubjectQuestionCountPlusLaceTableName(pair.getValue())).collect(Collectors.toList());

                // The ternary mixes int and double, so the division is done in double and then
                // truncated. Registered, 180 questions give English 180/3 = 60 and each other
                // subject 180/4.5 = 40, so three others make total 60 + 120 = 180. Unregistered,
                // 180/2.5 = 72 and 180/5 = 36, for a total of 72 + 108 = 180.
                final int englishCount=(int)(NetworkExamLoader.this.examSummary.questionCount/(Util.hasRegisteredSoftware && Util.hasRegisteredForNetwork?3:2.5));
                final int eachOtherCount=(int)(NetworkExamLoader.this.examSummary.questionCount/(Util.hasRegisteredSoftware && Util.hasRegisteredForNetwork?4.5:5));
                this.total=englishCount+(eachOtherCount*otherSubjectsQuestionContext.size());

                // The progress bar belongs to the event thread, so its maximum is set there once
                // total is known.
                SwingUtilities.invokeLater(()->{
                    NetworkExamLoader.this.examLoaderProgressBar.setMaximum(this.total);
                });

                this.pos=0;
                this.generalQuestionNumber=0;
                int comprehensionCount=0;

                // Only a fully registered copy gets an English comprehension section.
                // comprehensionCount then holds its size, which is subtracted from englishCount
                // when the remaining English questions are picked.
                if(Util.hasRegisteredSoftware && Util.hasRegisteredForNetwork){
                    //Get English Comprehension Passage first
                    ArrayList<Util.ValuePair<Integer>> above10GroupIDs=new ArrayList<>();
                    ArrayList<Util.ValuePair<Integer>> exactly5GroupIDs=new ArrayList<>();
                    // Lists passage groups with at least 10 questions as pairs of group ID text
                    // and question count. A failed connection or query only prints its error and
                    // leaves the list empty.
                    Query query=new Query("SELECT `"+Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group")+"` AS question_group, COUNT(*) AS cnt FROM `"+Util.switchTableName(Util.getEnglishComprehensionTable())+"` GROUP BY `"+Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group")+"` HAVING COUNT(*) >= 10");
                    if(query.isConnected()) {
                        try{
                            ResultSet rs=query.getPS().executeQuery();
                            while(rs.next()){
                                above10GroupIDs.add(new Util.ValuePair(""+rs.getInt("question_group"), rs.getInt("cnt")));
                            }
                            rs.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        query.getException().printStackTrace();
                    }
                    query.disconnect();
                    // Picks one passage group that has at least 10 questions. If the list is
                    // empty, nextInt(0) throws IllegalArgumentException and the worker ends.
                    // done() then reports the error after closing the loader dialog.
                    Util.ValuePair<Integer> above10Selected=above10GroupIDs.get(rand.nextInt(above10GroupIDs.size()));
                    comprehensionCount+=above10Selected.getValue();
                    // The whole group's size is added to pos up front, and each fetched row adds
                    // one more. Every comprehension question is therefore worth 2 half-steps, like
                    // every other question.
                    this.pos+=above10Selected.getValue();

                    this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));
                    above10GroupIDs.clear();
                    above10GroupIDs=null;

                    // Second query: the groups of exactly 5 questions, which supply the short
                    // passages.
                    query=new Query("SELECT `"+Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group")+"` AS question_group, COUNT(*) AS cnt FROM `"+Util.switchTableName(Util.getEnglishComprehensionTable())+"` GROUP BY `"+Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group")+"` HAVING COUNT(*) = 5");
                    if(query.isConnected()) {
                        try{
                            ResultSet rs=query.getPS().executeQuery();
                            while(rs.next()){
                                exactly5GroupIDs.add(new Util.ValuePair(""+rs.getInt("question_group"), rs.getInt("cnt")));
                            }
                            rs.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        query.getException().printStackTrace();
                    }
                    query.disconnect();

                    // A long passage of more than 10 questions is paired with one short passage,
                    // and a passage of exactly 10 with two. For example, 10 + 5 + 5 gives 20
                    // comprehension questions, while 12 + 5 gives 17.
                    int passageCount=above10Selected.getValue()>10?1:2;
                    ArrayList<Integer> selectedPassages=new ArrayList<>();
                    for(int i=0; i<passageCount; i++){
                        // Re-draws until the short group has not been chosen yet, so distinct
                        // short passages are used. With an empty list, nextInt(0) throws and done
                        // reports that the questions could not be loaded.
                        Util.ValuePair<Integer> exactly5Selected=exactly5GroupIDs.get(rand.nextInt(exactly5GroupIDs.size()));
                        while(Util.isInArray(Integer.parseInt(exactly5Selected.getVisibleName()), selectedPassages)){
                            exactly5Selected=exactly5GroupIDs.get(rand.nextInt(exactly5GroupIDs.size()));
                        }
                        comprehensionCount+=exactly5Selected.getValue();
                        this.pos+=exactly5Selected.getValue();

                        this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));

                        selectedPassages.add(Integer.parseInt(exactly5Selected.getVisibleName()));
                    }
                    // The long group is appended last. The fetch loop below therefore serves the
                    // short passages first and tags them as passage groups 1 and 2 before the long
                    // one.
                    selectedPassages.add(Integer.parseInt(above10Selected.getVisibleName()));
                    exactly5GroupIDs.clear();
                    exactly5GroupIDs=null;

                    // num is the paper question number within English and runs across all the
                    // passages. passageGroupNumber tags which passage each question belongs to.
                    int num=0,passageGroupNumber=1;
                    for(Integer groupID : selectedPassages){
                        // Rows are ordered by question_id, so each passage's questions keep their
                        // order. A group whose query fails is printed and skipped, and the loop
                        // moves on to the next group.
                        query=new Query("SELECT * FROM `"+Util.switchTableName(Util.getEnglishComprehensionTable())+"` WHERE `"+Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_group")+"` = "+groupID+" ORDER BY `"+Util.switchColumnName(Util.getEnglishComprehensionTable(), "question_id")+"` ASC");
                        try{
                            ResultSet rs=query.getPS().executeQuery();
                            while(rs.next()){
                                num++;
                                this.generalQuestionNumber++;
                                // Every text column is decrypted with Util.decrypt. The subject ID
                                // is fixed to the English one rather than read from the row.
                                Question question=new Question(
                                    rs.getInt(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "question_id")),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "instruction"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "question"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "option_a"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "option_b"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "option_c"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "option_d"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "option_e"))),
                                    rs.getInt(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "option_count")),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "correct_option"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "explanation"))),
                                    Util.getEnglishSubjectID(),
                                    Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "topic"))),
                                    rs.getInt(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "year")),
                                    rs.getInt(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "exam_question_number"))
                                );
                                question.setSubjectContext(this.englishSubject);
                                question.assignQuestionNumber(this.generalQuestionNumber);
                                question.setPaperQuestionNumber(num);
                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(requiredEnglishQuestionContext.getVisibleName(), "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);
                                this.englishQuestions.add(question);
                                this.pos++;
                                this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));
                            }
                            rs.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        query.disconnect();
                        passageGroupNumber++;
                    }
                    Thread.sleep(200);
                }

                // The rest of English comes from the English lace table without passages, for
                // englishCount minus the comprehension questions; for example, 60 - 20 = 40. A
                // failure for any subject ends the worker with that context, and later subjects
                // are not fetched.
                Util.ErrorContext context=this.processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(this.englishSubject.getValue())), englishCount-comprehensionCount, false, this.englishQuestions);
                if(!context.isSuccessful()){
                    return context;
                }

                for(int i=0; i<this.otherSubjects.size(); i++){
                    // Other subjects may bring their own passages (includePassage is true), and
                    // all of their questions go into otherQuestions.
                    context=this.processOneSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(this.otherSubjects.get(i).getValue())), eachOtherCount, true, this.otherQuestions);
                    if(!context.isSuccessful()){
                        return context;
                    }
                }
                return new Util.ErrorContext(true, "Questions fetched completely");
            }

            // Other modes give every subject the full questionCount and no passages; for example,
            // 3 subjects at 50 make a total of 150.
            this.total=NetworkExamLoader.this.examSummary.questionCount;
            this.total*=this.allSubjects.size();

            SwingUtilities.invokeLater(()->{
                NetworkExamLoader.this.examLoaderProgressBar.setMaximum(this.total);
            });

            for(int i=0; i<this.allSubjects.size(); i++){
                Util.ErrorContext context=this.processOneSubject(
                    Integer.parseInt(Util.subjectIDToLaceIDConverter(this.allSubjects.get(i).getValue())),
                    NetworkExamLoader.this.examSummary.questionCount,
                    false,
                    this.allQuestions
                );
                if(!context.isSuccessful()){
                    return context;
                }
            }
            return new Util.ErrorContext(true, "Process Completed Successfully!");
        }

        private boolean hasNotFullAvailableSubject(Util.SimpleMap<Integer, Integer>[] finalCounts, Util.SimpleMap<Integer, Integer> map){
            for(Util.SimpleMap<Integer, Integer> pack : finalCounts){
                if(pack.getFirstElement().intValue()!=map.getFirstElement().intValue()){
                    if(pack.getFirstElement()<Util.getSubjectQuestionCountPlus(pack.getFirstElement())){
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Fills questions with numQuestions questions for one lace. It first takes whole passages
         * when includePassage is set and the subject has comprehension, then random single rows
         * from the subject table and from any add-on tables that belong to the exam. It returns a
         * failed context whose message done shows to the user, or a successful one.
         * paperQuestionNumber restarts at 1 on each call, while generalQuestionNumber carries on.
         */
        private Util.ErrorContext processOneSubject(int laceID, int numQuestions, boolean includePassage, List<Question> questions) throws Exception{
            int passageQuestions=0, paperQuestionNumber=1;
            String tableName=Util.laceIDToLaceTable(laceID);
            // Passage questions go into the otherQuestions field rather than into questions.
            // includePassage is true only in the call that passes otherQuestions as questions, so
            // in that call both name the same list.
            if(Util.hasRegisteredSoftware && Util.hasRegisteredForNetwork && Util.hasComprehension(laceID) && includePassage){ //if this subject comes with Comprehension Passage
                int numberOfPassagesSupported=Util.getSubjectPassageCount(laceID);
                ArrayList<Integer> distinctPassageGroups=new ArrayList<>();
                String passageTable=Util.getComprehensionTable(laceID);
                // Collects the distinct passage group IDs of this subject's comprehension table. A
                // query failure disconnects and fails the subject at once.
                Query query=new Query("SELECT question_group, COUNT(*) AS cnt FROM "+passageTable+" GROUP BY question_group");
                try{
                    List<Map<String, Object>> result=query.process((List)null);
                    for(Map<String, Object> row : result){
                        distinctPassageGroups.add(Integer.parseInt(row.get("question_group").toString()));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    query.disconnect();
                    return new Util.ErrorContext(false, "Failed to retrieve questions!");
                }
                query.disconnect();
                // numberOfPassagesSupported is how many passages the subject takes. If there are
                // fewer groups than that, the subject fails. If there are exactly that many, all
                // are taken. If there are more, that many distinct groups are drawn at random; for
                // example, 2 from groups 3, 7 and 9.
                if(numberOfPassagesSupported>distinctPassageGroups.size()){
                    return new Util.ErrorContext(false, "Insufficient Questions");
                }
                ArrayList<Integer> selectedPassageGroups=new ArrayList<>();
                if(numberOfPassagesSupported==distinctPassageGroups.size()){
                    selectedPassageGroups.addAll(distinctPassageGroups);
                }else{
                    Integer random;
                    do{
                        random=distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        while(selectedPassageGroups.contains(random)){
                            random=distinctPassageGroups.get(rand.nextInt(distinctPassageGroups.size()));
                        }
                        selectedPassageGroups.add(random);
                    }while(selectedPassageGroups.size()<numberOfPassagesSupported);
                }
                // Shuffling randomises the passage order even when every group is taken.
                Collections.shuffle(selectedPassageGroups);
                int passageGroupNumber=1;
                for(Integer passageGroup : selectedPassageGroups){
                    query=new Query("SELECT * FROM `"+Util.switchTableName(passageTable)+"` WHERE `"+Util.switchColumnName(passageTable, "question_group")+"` = "+passageGroup+" ORDER BY `"+Util.switchColumnName(passageTable, "question_group")+"`");
                    if(query.isConnected()){
                        try{
                            ResultSet rs=query.getPS().executeQuery();
                            while(rs.next()){
                                // Passage rows add 2 to pos at once because they skip the
                                // selection pass in which non-passage questions earn their first
                                // half-step.
                                this.pos+=2;
                                this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));

                                this.generalQuestionNumber++;
                                Question question=new Question(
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
                                    Util.laceIDToSubjectID(laceID),
                                    Util.decrypt(rs.getString(Util.switchColumnName(tableName, "topic"))),
                                    rs.getInt(Util.switchColumnName(tableName, "year")),
                                    rs.getInt(Util.switchColumnName(tableName, "exam_question_number"))
                                );
                                question.setSubjectContext(new Util.ValuePair<>(Util.laceIDToSubjectNameConverter(laceID), Util.laceIDToSubjectID(laceID)));
                                question.assignQuestionNumber(this.generalQuestionNumber);
                                question.setPaperQuestionNumber(paperQuestionNumber++);
                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(tableName, "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);
                                otherQuestions.add(question);
                                passageQuestions++;
                            }
                            rs.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        query.getException().printStackTrace();
                    }
                    query.disconnect();
                    passageGroupNumber++;
                }
            }

            // Slots left after the passages; for example, numQuestions 40 with 10 passage
            // questions leaves 30. -1 marks an unfilled slot. Each slot receives a row offset, and
            // the parallel array records the table that offset refers to.
            int[] subjectIndices=new int[numQuestions-passageQuestions];
            Arrays.fill(subjectIndices, -1);
            String[] subjectIndicesTable=new String[subjectIndices.length];
            //collect this subject and its add-on subjects that are part of the exam
            List<Integer> selectedLaces=new ArrayList<>();

            // A lace supplies questions only if it matches one of examSummary.allSubjects. This is
            // checked for the subject itself and for each of its add-ons. With no matching lace
            // the list is empty, and rand.nextInt(0) below throws once a slot is to be filled.
            if(NetworkExamLoader.this.examSummary.allSubjects.stream()
                    .map(subject->Util.subjectIDToLaceIDConverter(subject.getID()))
                    .anyMatch(lace->Integer.parseInt(lace)==laceID)){
                selectedLaces.add(laceID);
            }
            if(Util.hasAddonSubjects(laceID)){
                int[] addons=Util.getAddonSubjectLaces(laceID);
                for(int addon : addons){
                    if(NetworkExamLoader.this.examSummary.allSubjects.stream()
                            .map(subject->Util.subjectIDToLaceIDConverter(subject.getID()))
                            .anyMatch(lace->Integer.parseInt(lace)==addon)){
                        selectedLaces.add(addon);
                    }
                }
            }

            // The row count of each selected table, paired with the table name. The offsets drawn
            // below must lie between 0 and count-1, because rows are later fetched with LIMIT
            // offset, 1.
            Util.ValuePair<Integer>[] tableQuestionCounts=new Util.ValuePair[selectedLaces.size()];
            for(int i=0; i<selectedLaces.size(); i++){
                int lace=selectedLaces.get(i);
                String laceTable=Util.laceIDToLaceTable(lace);

                Query query=new Query("SELECT COUNT(*) AS cnt FROM "+laceTable);
                List<Map<String, Object>> result=query.process();
                tableQuestionCounts[i]=new Util.ValuePair<>(laceTable, Integer.parseInt(result.get(0).get("cnt").toString()));
                query.disconnect();
            }

            // Each slot picks a random table that still has unused rows, then a random row offset
            // not yet taken from that table. After each pick, if no table has a free row and this
            // was not the last slot, the subject fails. For example, with tables of 3 and 2 rows,
            // 5 slots fill exactly and pass, while 6 slots fail after the fifth pick.
            for(int i=0; i<subjectIndices.length; i++){
                int laceIndex=rand.nextInt(selectedLaces.size());
                // Re-draws while the drawn table is full. The free-row check after each pick
                // guarantees that some table has room whenever another slot remains.
                while(this.getTotalNumberSelected(subjectIndicesTable, tableQuestionCounts[laceIndex].getVisibleName())>=tableQuestionCounts[laceIndex].getValue()){
                    laceIndex=rand.nextInt(selectedLaces.size());
                }

                int index=rand.nextInt(tableQuestionCounts[laceIndex].getValue());
                while(this.hasSelectedTableIndex(subjectIndicesTable, subjectIndices, index, tableQuestionCounts[laceIndex].getVisibleName())){
                    index=rand.nextInt(tableQuestionCounts[laceIndex].getValue());
                }
                subjectIndices[i]=index;
                subjectIndicesTable[i]=tableQuestionCounts[laceIndex].getVisibleName();

                this.pos++;
                this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));

                boolean hasFree=false;
                for(int j=0; j<tableQuestionCounts.length; j++){
                    if(this.getTotalNumberSelected(subjectIndicesTable, tableQuestionCounts[j].getVisibleName())<tableQuestionCounts[j].getValue()){
                        hasFree=true;
                        break;
                    }
                }
                if(hasFree || i==subjectIndices.length-1){
                    continue;
                }
                return new Util.ErrorContext(false, "Insufficient Questions.");
            }

            // Fetches each chosen row in slot order. This adds the second progress half-step for
            // every non-passage question.
            for(int i=0; i<subjectIndices.length; i++){
                if(subjectIndices[i]==-1){
                    return new Util.ErrorContext(false, "Insufficient Questions.");
                }
                this.generalQuestionNumber++;

                this.pos++;
                this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));

                // LIMIT offset, 1 returns the single row at that zero-based position in the chosen
                // table.
                Query query=new Query("SELECT * FROM `"+Util.switchTableName(subjectIndicesTable[i])+"` LIMIT "+subjectIndices[i]+", 1");
                try{
                    ResultSet rs=query.getPS().executeQuery();
                    rs.next();
                    Question question=new Question(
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
                        rs.getInt(Util.switchColumnName(tableName, "fksubject")),
                        Util.decrypt(rs.getString(Util.switchColumnName(tableName, "topic"))),
                        rs.getInt(Util.switchColumnName(tableName, "year")),
                        rs.getInt(Util.switchColumnName(tableName, "exam_question_number"))
                    );
                    // Every question is tagged with the main subject, even when it came from an
                    // add-on table. The add-on lace is kept separately through setAddonLaceID.
                    question.setSubjectContext(new Util.ValuePair<>(Util.laceIDToSubjectNameConverter(laceID), Util.laceIDToSubjectID(laceID)));

                    int lace=Integer.parseInt(Util.switchForLaceID(subjectIndicesTable[i]));
                    if(Util.isAddonSubject(lace)){
                        question.setAddonLaceID(lace);
                    }

                    question.assignQuestionNumber(this.generalQuestionNumber);
                    question.setPaperQuestionNumber(paperQuestionNumber++);
                    questions.add(question);
                    rs.close();
                }catch(Exception e){
                    // A row that fails to load is printed and skipped, and the loop continues with
                    // the next slot. The method still returns success at the end.
                    e.printStackTrace();
                }
                query.disconnect();
            }

            return new Util.ErrorContext(true, "Completed successfully!");
        }
        /**
         * Counts the slots already assigned to tableName. Unfilled slots hold null and are
         * ignored.
         */
        private int getTotalNumberSelected(String[] subjectIndicesTable, String tableName){
            return (int)Arrays.stream(subjectIndicesTable).filter(table->table!=null && table.equals(tableName)).count();
        }
        /**
         * True when this offset has already been taken from this same table. The same offset in a
         * different table is a different row and is allowed.
         */
        private boolean hasSelectedTableIndex(String[] subjectIndicesTable, int[] subjectIndices, int index, String tableName){
            for(int i=0; i<subjectIndices.length; i++){
                if(subjectIndices[i]==index && subjectIndicesTable[i]!=null && subjectIndicesTable[i].equals(tableName)){
                    return true;
                }
            }
            return false;
        }

        private Util.ErrorContext processOneSubject(Util.ValuePair<Integer> subjectQuestionContext, int requiredQuestions, Util.ValuePair<Integer> subject){
            int passageQuestions=0, paperQuestionNumber=1;

            if(!Util.hasRegisteredSoftware || !Util.hasRegisteredForNetwork || !Util.hasComprehension(Util.switchForLaceID(subjectQuestionContext.getVisibleName()))){
                //do nothing
            }else{
                int numberOfPassagesSupported=Util.getSubjectPassageCount(Util.switchForLaceID(subjectQuestionContext.getVisibleName()));
                ArrayList<Integer> distinctPassageGroups=new ArrayList<>();
                String passageTable=Util.getComprehensionTable(Util.switchForLaceID(subjectQuestionContext.getVisibleName()));
                Query q=new Query("SELECT DISTINCT(`"+Util.switchColumnName(passageTable, "question_group")+"`) FROM `"+Util.switchTableName(passageTable)+"`");
                if(q.isConnected()){
                    try{
                        ResultSet rs=q.getPS().executeQuery();
                        while(rs.next()){
                            distinctPassageGroups.add(rs.getInt(1));
                        }
                        rs.close();
                    }catch(Exception e){
                        e.printStackTrace();
                        q.disconnect();
                        return new Util.ErrorContext(false, "Failed to retrieve questions!");
                    }
                }else{
                    q.getException().printStackTrace();
                    q.disconnect();
                    return new Util.ErrorContext(false, "Failed to retrieve questions!");
                }
                q.disconnect();
                if(numberOfPassagesSupported>distinctPassageGroups.size()){
                    return new Util.ErrorContext(false, "Insufficient Questions");
                }
                ArrayList<Integer> selectedPassageGroups=new ArrayList<>();
                if(numberOfPassagesSupported==distinctPassageGroups.size()){
                    selectedPassageGroups.addAll(distinctPassageGroups);
                }else{
                    Integer random;
                    do{
                        random=rand.nextInt(numberOfPassagesSupported);
                        while(Util.inArray(rand,new Object[]{selectedPassageGroups})){
                            random=rand.nextInt(numberOfPassagesSupported);
                        }
                        selectedPassageGroups.add(random);
                    }while(selectedPassageGroups.size()<numberOfPassagesSupported);
                }
                Collections.shuffle(selectedPassageGroups);
                int passageGroupNumber=1;
                for(Integer passageGroup : selectedPassageGroups){
                    q=new Query("SELECT * FROM `"+Util.switchTableName(passageTable)+"` WHERE `"+Util.switchColumnName(passageTable, "question_group")+"` = "+passageGroup+"");
                    if(q.isConnected()){
                        try{
                            ResultSet rs=q.getPS().executeQuery();
                            while(rs.next()){
                                this.pos+=2;
                                this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));

                                this.generalQuestionNumber++;
                                Question question=new Question(
                                    rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question_id")),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "instruction"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_a"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_b"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_c"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_d"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_e"))),
                                    rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_count")),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "correct_option"))),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "explanation"))),
                                    Util.getEnglishSubjectID(),
                                    Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "topic"))),
                                    rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "year")),
                                    rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "exam_question_number"))
                                );
                                question.setSubjectContext(subject);
                                question.assignQuestionNumber(this.generalQuestionNumber);
                                question.setPaperQuestionNumber(paperQuestionNumber++);
                                question.setPassage(Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "passage"))));
                                question.setPassageGroupNumber(passageGroupNumber);
                                this.otherQuestions.add(question);
                                passageQuestions++;
                            }
                            rs.close();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        q.getException().printStackTrace();
                    }
                    q.disconnect();
                    passageGroupNumber++;
                }
            }

            int[] subjectIndices=new int[requiredQuestions-passageQuestions];
            for(int i=0; i<subjectIndices.length; i++){
                subjectIndices[i]=-1;
            }
            for(int i=0; i<subjectIndices.length; i++){
                this.pos++;
                this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));

                int gen=rand.nextInt(subjectQuestionContext.getValue());
                while(Util.isInArray(gen,subjectIndices)){
                    gen=rand.nextInt(subjectQuestionContext.getValue());
                }
                subjectIndices[i]=gen;
            }
            for(int i=0; i<subjectIndices.length; i++){
                this.generalQuestionNumber++;

                this.pos++;
                this.publish(new Util.ErrorContext(true, "progress_"+(this.pos/2)+"|"+this.total));

                Query query=new Query("SELECT * FROM `"+Util.switchTableName(subjectQuestionContext.getVisibleName())+"` LIMIT "+subjectIndices[i]+", 1");
                try{
                    ResultSet rs=query.getPS().executeQuery();
                    rs.next();
                    Question question=new Question(
                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question_id")),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "instruction"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "question"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_a"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_b"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_c"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_d"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_e"))),
                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "option_count")),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "correct_option"))),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "explanation"))),
                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "fksubject")),
                        Util.decrypt(rs.getString(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "topic"))),
                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "year")),
                        rs.getInt(Util.switchColumnName(subjectQuestionContext.getVisibleName(), "exam_question_number"))
                    );
                    question.setSubjectContext(subject);
                    question.assignQuestionNumber(this.generalQuestionNumber);
                    question.setPaperQuestionNumber(paperQuestionNumber++);
                    this.otherQuestions.add(question);
                    rs.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
                query.disconnect();
            }
            return new Util.ErrorContext(true, "Process Completed Successfully!");
        }

        @Override
        protected void process(java.util.List<Util.ErrorContext> chunks){
            // The first chunk switches the bar from indeterminate to a real value. Each chunk's
            // text is parsed back into the finished count and the total. For example,
            // 'progress_45|180' sets the value to 45 and the text to 45*100/180 = 25%.
            NetworkExamLoader.this.examLoaderProgressBar.setIndeterminate(false);
            for(int i=0; i<chunks.size(); i++){
                Util.ErrorContext context=chunks.get(i);
                String[] interestedPart=context.getMessage().replace("progress_","").split("\\|");
                NetworkExamLoader.this.examLoaderProgressBar.setValue(Integer.parseInt(interestedPart[0]));
                NetworkExamLoader.this.examLoaderProgressBar.setString(((Integer.parseInt(interestedPart[0])*100)/Integer.parseInt(interestedPart[1]))+"%");
            }
        }

        @Override
        protected void done(){
            // done runs on the event thread after doInBackground ends, whether normally or by an
            // exception. The dialog is disposed first, so any message box below appears on its
            // own.
            NetworkExamLoader.this.examLoaderProgressBar.setValue(NetworkExamLoader.this.examLoaderProgressBar.getMaximum());
            NetworkExamLoader.this.examLoaderProgressBar.setString("100%");
            NetworkExamLoader.this.examLoaderDialog.dispose();
            try{
                // get() rethrows a worker exception wrapped in ExecutionException, which lands in
                // the catch block below. A returned failed context instead shows its own message,
                // such as 'Insufficient Questions'.
                Util.ErrorContext context=this.get();
                if(context.isSuccessful()){
                    // The mode decides which lists were filled, matching the constructor chosen in
                    // preLoadQuestions.
                    if(NetworkExamLoader.this.examSummary.examModeIndex==0 || NetworkExamLoader.this.examSummary.examModeIndex==4){
                        NetworkExamLoader.this.afterLoadingQuestions(this.englishQuestions, this.otherQuestions);
                    }else NetworkExamLoader.this.afterLoadingQuestions(this.allQuestions);
                }else JOptionPane.showMessageDialog(NetworkExamLoader.this.base, "Oh! No. "+context.getMessage()+".\nPlease reduce the required exam question number. Thank you!", "Insufficient Questions!", JOptionPane.ERROR_MESSAGE);
            }catch(Exception e){
                e.printStackTrace();
                JOptionPane.showMessageDialog(NetworkExamLoader.this.base, "Unable to load the exam questions.", "Loading Failed", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Stops the socket client and the node server if a server was launched. Does nothing when no
     * NextLoader has been created yet.
     */
    public void doHouseKeeping(){
        this.disconnect();
    }

    private void disconnect(){
        if(this.nextLoader != null){
            this.nextLoader.shutDown();
        }
    }

    private void showNetworkAddressDialog(Window parent){
        NewDefaultDialog dialog=new NewDefaultDialog(parent, "All Detected Network Interface IP Addresses", true, 650, 450);
        dialog.setResizable(false);
        dialog.partition(1);

        JPanel firstPartition=dialog.getFirstPartition();
        firstPartition.setLayout(new BorderLayout(0, 0));
        firstPartition.setBorder(null);

        JPanel leftPanel=new JPanel(new BorderLayout());
        JPanel centerPanel=new JPanel(new GridBagLayout());
        leftPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Util.BORDER_COLOR));
        leftPanel.setPreferredSize(UiScale.dimension(200, 1, dialog));

        JLabel codeLabel=new JLabel();
        {
            int addressQrSize = UiScale.scale(350, dialog);
            codeLabel.setPreferredSize(new Dimension(addressQrSize, addressQrSize));
        }
        codeLabel.setHorizontalAlignment(JLabel.CENTER);

        JLabel qrcodeTitleLabel=new JLabel("");
        qrcodeTitleLabel.setHorizontalAlignment(JLabel.CENTER);
        qrcodeTitleLabel.setFont(new java.awt.Font(qrcodeTitleLabel.getFont().getName(), Font.BOLD, qrcodeTitleLabel.getFont().getSize()+3));

        Util.addToGrid(qrcodeTitleLabel, 0, 0, 1, 1, 0, 0, centerPanel);
        Util.addToGrid(codeLabel, 1, 0, 1, 1, 0, 0, centerPanel);

        firstPartition.add(leftPanel, BorderLayout.WEST);
        firstPartition.add(centerPanel, BorderLayout.CENTER);

        ArrayList<String> ipAddresses=new ArrayList<>();
        ipAddresses.addAll(Util.getLocalHostLANAddresses());

        final DefaultListModel<String> listModel=new DefaultListModel<String>(){
            @Override
            public String get(int index){
                return "http://"+ipAddresses.get(index)+":"+NETWORK_SERVER_PORT;
            }
            @Override
            public String elementAt(int index){
                return this.get(index);
            }
            @Override
            public String getElementAt(int index){
                return this.get(index);
            }
            @Override
            public int size(){
                return ipAddresses.size();
            }
            @Override
            public int getSize(){
                return this.size();
            }
        };

        final JList<String> list=new JList<>(listModel);
        list.setCellRenderer(new Util.MyListRenderer());
        // Ignores the intermediate events of a selection drag. On the final event it draws the QR
        // code for the selected URL and shows the URL above it.
        list.addListSelectionListener(ev->{
            if(ev.getValueIsAdjusting())return;
            String address=listModel.get(list.getSelectedIndex());
            codeLabel.setIcon(new ImageIcon(qrImage(address, UiScale.scale(375, dialog), UserSettings.currentTheme.isDark()?DARK_QR_COLOR:DARK_QR_COLOR, QR_BACKGROUND))
            );
            qrcodeTitleLabel.setText(address);
        });

        final JScrollPane sp=new JScrollPane(list);
        sp.setBorder(null);
        leftPanel.add(sp);

        dialog.showDialog();
    }

    /**
     * Owns the running server: its dialog, the node process, the two stream threads and the socket
     * client. Everything happens in the constructor, in order. The files and the database row come
     * first, then the port, the props file, the process and the client, and finally the UI
     * switches to its running state.
     */
    private class NextLoader{
        private NewDefaultDialog dialog;
        private JLabel textLabel;
        private Process process;
        private Socket socket;
        JButton shutdownButton;
        JPanel loadingContainer;
        JButton monitorButton;

        private Thread inputStreamThread;
        private Thread errorStreamThread;
        private Util.LabelLink seeAllAddressLinkLabel;

        private JPanel qrCodePanel;

        public NextLoader(){
            // Modal dialog with its close box disabled. The close box is routed to askClose by the
            // window listener added at the end of the constructor.
            this.dialog=new NewDefaultDialog(Util.base, "Preparing the Server...", true, 770, 470);
            this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            this.dialog.setResizable(false);
            this.dialog.partition(1);

            JPanel firstPartition=this.dialog.getFirstPartition();
            firstPartition.setLayout(new BorderLayout());

            JPanel panel=new JPanel(new GridBagLayout());

            this.textLabel=new JLabel("Preparing the Web Server...Please wait!");
            this.textLabel.setHorizontalAlignment(JLabel.CENTER);
            this.textLabel.setFont(new java.awt.Font(this.textLabel.getFont().getName(), Font.BOLD, this.textLabel.getFont().getSize()+3));

            this.loadingContainer=new JPanel(new FlowLayout(FlowLayout.CENTER));
            JLabel loadingLabel=new JLabel(new ImageIcon(Starter.class.getResource("files/images/loading.gif")));
            loadingLabel.setHorizontalAlignment(JLabel.CENTER);
            this.loadingContainer.add(loadingLabel);

            this.shutdownButton=new JButton(new ImageIcon(Starter.class.getResource("files/images/shutdown.png")));
            this.shutdownButton.setPreferredSize(UiScale.dimension(64, 64, dialog));
            this.shutdownButton.setToolTipText("Shutdown Server");
            this.shutdownButton.addActionListener(ev->this.askClose());

            JLabel promptLabel=new JLabel("<html><i>Please accept every prompt from your system while server is running</i>");
            promptLabel.setFont(new java.awt.Font(promptLabel.getFont().getName(), Font.PLAIN, promptLabel.getFont().getSize()));
            promptLabel.setHorizontalAlignment(JLabel.CENTER);

            JLabel serverURLLabel=new JLabel();
            serverURLLabel.setHorizontalAlignment(JLabel.CENTER);

            JPanel networkAddressesPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
            // Opens the address list on top of this dialog. The link colour follows the current
            // theme so it stays readable.
            this.seeAllAddressLinkLabel=new Util.LabelLink("<html><u>See all Network Addresses</u>", null, null, null, ()->{
                NetworkExamLoader.this.showNetworkAddressDialog(this.dialog);
            });
            if(UserSettings.currentTheme.isDark()) this.seeAllAddressLinkLabel.setForeground(Color.WHITE);
            else this.seeAllAddressLinkLabel.setForeground(Color.BLUE);
            networkAddressesPanel.add(this.seeAllAddressLinkLabel);

            this.monitorButton=new JButton("Monitor Activities", new ImageIcon(Starter.class.getResource("files/images/monitor.png")));
            this.monitorButton.setPreferredSize(UiScale.dimension(180, 30, dialog));
            this.monitorButton.setVisible(false);
            // Each click builds a new ActivityTableDialog, which registers itself with the shared
            // model again.
            this.monitorButton.addActionListener(ev->new ActivityTableDialog().showDialog());

            JPanel monitorContainer=new JPanel(new FlowLayout(FlowLayout.CENTER));
            monitorContainer.setBorder(BorderFactory.createEmptyBorder(UiScale.scale(8, dialog), 0, UiScale.scale(8, dialog), 0));
            monitorContainer.add(this.monitorButton);

            int pos=0;
            Util.addToGrid(this.loadingContainer, pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(this.textLabel, pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(promptLabel, pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(Box.createVerticalStrut(UiScale.scale(30, dialog)), pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(serverURLLabel, pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(Box.createVerticalStrut(UiScale.scale(15, dialog)), pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(networkAddressesPanel, pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(Box.createVerticalStrut(UiScale.scale(30, dialog)), pos++, 0, 1, 1, 1, 0, panel);
            Util.addToGrid(monitorContainer, pos++, 0, 1, 1, 1, 0, panel);

            this.qrCodePanel=new JPanel(new GridBagLayout());
            this.qrCodePanel.setVisible(false);

            firstPartition.add(panel, BorderLayout.CENTER);
            firstPartition.add(this.qrCodePanel, BorderLayout.EAST);

            // Queued rather than shown directly, so the rest of this constructor runs before the
            // dialog appears.
            SwingUtilities.invokeLater(dialog::showDialog);

            // Each server run starts with no examinees and a new activity model over the same user
            // map.
            NetworkExamLoader.this.networkExamUsers.clear();
            NetworkExamLoader.this.model=new NetworkExamUserActivityModel(NetworkExamLoader.this.networkExamUsers);

            // The web folders are emptied before the new exam files are written, so files left
            // from an earlier exam are not served.
            this.clearFoldersContents();

            this.writeMetadataFile();
            this.writeSubjectFiles();
            // Without a database row there is no exam id to attach results to. A failure here
            // therefore closes the dialog and stops before the server is launched.
            try{
                this.saveExamDetailsToDatabase();
            }catch(Exception e){
                e.printStackTrace();
                SwingUtilities.invokeLater(this.dialog::dispose);
                Util.showDatabaseError(e);
                return;
            }

            // Probes upward from the current port and treats any probe error as busy. For example,
            // if 9696 is in use and 9697 is free, NETWORK_SERVER_PORT is left at 9697 for the
            // props file, the URLs and the socket.
            boolean found=false;
            do{
                try{
                    found=Util.isPortAvailable(NETWORK_SERVER_PORT);
                }catch(Exception e){
                    found=false;
                }
                if(!found){
                    NETWORK_SERVER_PORT++;
                }
            }while(!found);

            // props.ini passes the chosen port and the connection limit to the server: the stored
            // limit for a network-registered copy, otherwise 10. The file is deleted and recreated
            // so no older values remain. A write failure is only printed.
            Properties props=new Properties();
            props.setProperty("port", ""+NETWORK_SERVER_PORT);
            props.setProperty("conn", ""+(Util.hasRegisteredForNetwork?Buckler.BucklerFile.getInstance().getNetworkConnectionCount():10));
            try{
                File propsFile=new File(new File(Starter.class.getResource("webserver/").toURI()), PROPERTIES_FILE_NAME);
                if(propsFile.exists()) propsFile.delete();
                propsFile.createNewFile();
                try(FileWriter writer=new FileWriter(propsFile)){
                    props.store(writer, "port is the port address to listen on by the node server");
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            this.dialog.setTitle("Launching the Server...");
            this.textLabel.setText("Launching the Web Server...Please wait!");
            // launchNodeJS must come before the client, because the client connects to the port
            // the server was told to listen on.
            this.launchNodeJS();
            this.startSocketIOClient();

            // Once the launch and the connection have been started, the spinner is replaced by the
            // shutdown button. The container is revalidated and repainted so the swap shows.
            loadingContainer.removeAll();
            loadingContainer.add(this.shutdownButton);
            loadingContainer.revalidate();
            loadingContainer.repaint();

            this.dialog.setTitle("Server Started");
            this.textLabel.setText("Web Server has been started!");
            this.monitorButton.setVisible(true);

            try{
                String ip=Util.getLocalHostLANAddress().getHostAddress();
                // An address containing ':' is IPv6, which this URL form does not bracket. It is
                // treated as no address, and the catch block falls back to localhost.
                if(ip.contains(":"))throw new Exception("Only IPv6 Address was found!");

                serverURLLabel.setText("<html><center><i>The webserver address is</i> <b>http://"+ip+":"+NETWORK_SERVER_PORT+"</b><br/><i>(Best viewed on Chrome/Firefox/Edge)<i/></center>");

                // The QR code encodes the same URL that the label shows, at the scaled width.
                JLabel codeLabel=new JLabel(new ImageIcon(qrImage("http://"+ip+":"+NETWORK_SERVER_PORT, UiScale.scale(QRCODE_IMAGE_WIDTH, this.dialog), UserSettings.currentTheme.isDark()?DARK_QR_COLOR:DARK_QR_COLOR, QR_BACKGROUND))
                );
                {
                    int qrCodeSize = UiScale.scale(QRCODE_IMAGE_WIDTH, this.dialog);
                    codeLabel.setPreferredSize(new Dimension(qrCodeSize, qrCodeSize));
                }

                JLabel qrcodeTitleLabel=new JLabel("Scan Server Address QR Code");
                qrcodeTitleLabel.setHorizontalAlignment(JLabel.CENTER);
                qrcodeTitleLabel.setFont(new java.awt.Font(qrcodeTitleLabel.getFont().getName(), Font.BOLD, qrcodeTitleLabel.getFont().getSize()+1));

                Util.addToGrid(qrcodeTitleLabel, 0, 0, 1, 1, 0, 0, this.qrCodePanel);
                Util.addToGrid(codeLabel, 1, 0, 1, 1, 0, 0, this.qrCodePanel);

                this.qrCodePanel.setVisible(true);
                this.qrCodePanel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(0, 1, 0, 0, Util.BORDER_COLOR),
                    BorderFactory.createEmptyBorder(UiScale.scale(10, this.dialog), UiScale.scale(20, this.dialog), UiScale.scale(10, this.dialog), UiScale.scale(20, this.dialog))
                ));
                this.qrCodePanel.revalidate();
                this.qrCodePanel.repaint();
                firstPartition.revalidate();
                firstPartition.repaint();
            }catch(Exception ex){
                serverURLLabel.setText("<html><center><i>The webserver address is</i> <b>http://localhost:"+NETWORK_SERVER_PORT+"</b><br/><i>(Best viewed on Chrome/Firefox/Edge)<i/></center>");
                JOptionPane.showMessageDialog(this.dialog, "Unable to detect the IP Address of this system.\nIt is either this system is not connected to any network or the permissions cannot be obtained.\n\nYou may have to manually determine it and use on the clients.", "Unable to detect IP", JOptionPane.ERROR_MESSAGE);
            }

            // Added last, so the close box asks to shut down only once the server is running.
            // Before that, the dialog ignores close requests.
            this.dialog.addWindowListener(new WindowAdapter(){
                @Override
                public void windowClosing(WindowEvent event){
                    NextLoader.this.askClose();
                }
            });

        }

        /**
         * showConfirmDialog offers Yes, No and Cancel. OK_OPTION has the same value as YES_OPTION,
         * so only Yes shuts the server down and disposes the dialog.
         */
        private void askClose(){
            if(JOptionPane.showConfirmDialog(this.dialog, "Do you really want to shutdown the Server?\nAny running exam would be disconnected.")!=JOptionPane.OK_OPTION){
                return;
            }
            NetworkExamLoader.this.doHouseKeeping();
            this.dialog.dispose();
        }

        /**
         * Deletes the files directly inside questions and reports. Subfolders are not entered, and
         * a non-empty one stays. Each folder has its own try block, so a failure in one does not
         * skip the other.
         */
        private void clearFoldersContents(){ //clears everything from reports and questions folder
            try{
                File folder=getOrCreateWebserverSubdirectory("questions");
                File[] files=folder.listFiles();
                if(files != null){
                    for(File f : files){
                        f.delete();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                File folder=getOrCreateWebserverSubdirectory("reports");
                File[] files=folder.listFiles();
                if(files != null){
                    for(File f : files){
                        f.delete();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Overwrites questions/metadata.json with buildMetadata's object. getBytes() encodes it in
         * the platform default charset.
         */
        private void writeMetadataFile(){
            try{
                JSONObject obj=buildMetadata();
                Files.write(new File(getOrCreateWebserverSubdirectory("questions"), "metadata.json").toPath(), obj.toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Writes one file per exam subject, named '<laceID>.json' after its lace ID, holding that
         * subject's questions. All subjects share one try block, so a failure stops the remaining
         * files.
         */
        private void writeSubjectFiles(){
            try{
                File questionsFolder=getOrCreateWebserverSubdirectory("questions");
                for(Subject subject : NetworkExamLoader.this.examSummary.subjects){
                    JSONArray subjectData=buildSubjectQuestions(subject);
                    Files.write(new File(questionsFolder, Util.subjectIDToLaceIDConverter(subject.getID())+".json").toPath(), subjectData.toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Resolves the webserver directory from the classpath, which must be a file: URI, and
         * creates the subfolder when it is missing.
         */
        private File getOrCreateWebserverSubdirectory(String name) throws Exception{
            File webserverRoot=new File(Starter.class.getResource("webserver/").toURI());
            File folder=new File(webserverRoot, name);
            if(!folder.exists()){
                folder.mkdirs();
            }
            return folder;
        }

        /**
         * Writes the exam row, reads back its id by exam_code and keeps a NetworkExam snapshot for
         * the dialogs. It then writes one row per subject with its question share in a single
         * batch. This order is required: the subject rows and the later result rows carry the id
         * read here, and that lookup relies on the exam code identifying the new row.
         */
        private void saveExamDetailsToDatabase() throws Exception{
            long createdAt=System.currentTimeMillis();
            Query q=new Query("INSERT INTO network_exams VALUES (NULL, ?, ?, ?, ?, ?, ?)", Util.NetworkSQLitePath);
            PreparedStatement ps=q.getPS();
            ps.setString(1, NetworkExamLoader.this.examSummary.examTitle);
            ps.setString(2, NetworkExamLoader.this.examSummary.examCode);
            ps.setInt(3, NetworkExamLoader.this.examSummary.examModeIndex);
            ps.setInt(4, NetworkExamLoader.this.finalSelectedQuestions.size());
            ps.setLong(5, createdAt);
            ps.setInt(6, NetworkExamLoader.this.examSummary.timeAllowed);
            ps.executeUpdate();
            q.disconnect();

            //retrieve ID
            q=new Query("SELECT id FROM network_exams WHERE exam_code = ?", Util.NetworkSQLitePath);
            ps=q.getPS();
            ps.setString(1, NetworkExamLoader.this.examSummary.examCode);
            ResultSet rs=ps.executeQuery();
            rs.next();
            NetworkExamLoader.this.networkExamEntryID=rs.getInt("id");
            rs.close();
            q.disconnect();

            NetworkExamLoader.this.networkExam=new NetworkExam(NetworkExamLoader.this.networkExamEntryID, NetworkExamLoader.this.examSummary.examTitle, NetworkExamLoader.this.examSummary.examCode, NetworkExamLoader.this.examSummary.examModeIndex, NetworkExamLoader.this.finalSelectedQuestions.size(), createdAt, NetworkExamLoader.this.examSummary.timeAllowed);

            //save exam subjects now
            q=new Query("INSERT INTO network_exam_subjects VALUES (NULL, ?, ?, ?)", Util.NetworkSQLitePath);
            ps=q.getPS();
            for(Subject subject : NetworkExamLoader.this.examSummary.subjects){
                ps.setInt(1, NetworkExamLoader.this.networkExamEntryID);
                ps.setString(2, Util.subjectIDToLaceIDConverter(subject.getID()));
                // Same share rule as buildMetadata: mode 1 gives each subject questionCount;
                // otherwise English gets 40% and the other subjects 20%.
                ps.setInt(3, NetworkExamLoader.this.examSummary.examModeIndex==1?NetworkExamLoader.this.examSummary.questionCount:subject.getSubjectName().equalsIgnoreCase("use of english")?40*NetworkExamLoader.this.examSummary.questionCount/100:20*NetworkExamLoader.this.examSummary.questionCount/100);
                ps.addBatch();
            }
            ps.executeBatch();
            q.disconnect();
        }

        private void launchNodeJS(){
            try{
                File f=new File(Starter.class.getResource("webserver/").toURI());
                // cd /d also switches the drive, so the server starts from the webserver directory
                // even when that directory is on another drive. node.exe and index.js are then
                // resolved from that directory. Off Windows node runs directly in that directory.
                process=Util.isWindows()?Runtime.getRuntime().exec("cmd /c \"cd /d \""+f.getAbsolutePath()+"\" && node.exe index.js\""):new ProcessBuilder("node", "index.js").directory(f).start();

                // Both output streams are drained on their own threads. A child process whose pipe
                // buffer fills is blocked until it is read, so the server could stall without
                // these readers.
                inputStreamThread=new Thread(new StreamReader(process.getInputStream()));
                errorStreamThread=new Thread(new StreamReader(process.getErrorStream(), true));

                inputStreamThread.start();
                errorStreamThread.start();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        private void startSocketIOClient(){
            try{
                // Connects as a client of the local server on the chosen port. The listeners run
                // on the socket library's threads, not on the event thread.
                this.socket=IO.socket("http://localhost:"+NETWORK_SERVER_PORT);
                this.socket.on(Socket.EVENT_CONNECT, new Emitter.Listener(){
                    @Override
                    public void call(Object... objects){
                        // Announces this desktop client by emitting 'main-socket' on the first
                        // connect, and again on every reconnect, since each new connection starts
                        // without that announcement.
                        NextLoader.this.socket.emit("main-socket", new Object[]{"hi"});
                    }
                }).on("reconnect", new Emitter.Listener(){
                    @Override
                    public void call(Object... objects){
                        NextLoader.this.socket.emit("main-socket", new Object[]{"hi"});
                    }
                }).on("exam-started", new Emitter.Listener(){
                    @Override
                    public void call(Object... objects){
                        // Expects the username to have registered first. The user's row in the
                        // table is then reloaded through its index in usernameIndexMap.
                        JSONObject obj=(JSONObject)objects[0];
                        String username=obj.getJSONObject("user").getString("username");
                        NetworkExamUser user=NetworkExamLoader.this.networkExamUsers.get(username);

                        user.addNetworkActivity("exam-started", obj);

                        //update the model also
                        NetworkExamLoader.this.model.reload(NetworkExamLoader.this.usernameIndexMap.get(username));
                    }
                }).on("result", new Emitter.Listener(){
                    @Override
                    public void call(Object... objects){
                        JSONObject obj=(JSONObject)objects[0];
                        String username=obj.getJSONObject("user").getString("username");
                        NetworkExamUser user=NetworkExamLoader.this.networkExamUsers.get(username);

                        user.addNetworkActivity("result", obj);

                        //update the model also
                        NetworkExamLoader.this.model.reload(NetworkExamLoader.this.usernameIndexMap.get(username));

                        // Results are saved one at a time across all loaders. Each taker insert
                        // and the id lookup that follows it therefore cannot interleave with
                        // another result's insert.
                        synchronized(NetworkExamLoader.LOCK){
                            //try to save this result to database also
                            Query q=new Query("INSERT INTO network_exam_takers VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", Util.NetworkSQLitePath);
                            // Writes one taker row per result: the exam id, full name, username,
                            // question count, answered count and total score, then the three time
                            // values the client sends as strings, the user's start time and the
                            // received time. Any failure shows a database error and returns,
                            // skipping the later steps.
                            if(q.isConnected()){
                                try{
                                    PreparedStatement ps=q.getPS();
                                    int pos=1;
                                    ps.setInt(pos++, NetworkExamLoader.this.networkExamEntryID);
                                    ps.setString(pos++, obj.getJSONObject("user").getString("fullname"));
                                    ps.setString(pos++, obj.getJSONObject("user").getString("username"));
                                    ps.setInt(pos++, obj.getInt("questionCount"));
                                    ps.setInt(pos++, obj.getInt("answered"));
                                    ps.setInt(pos++, obj.getInt("totalScore"));
                                    ps.setLong(pos++, Long.parseLong(obj.getString("totalTime")));
                                    ps.setLong(pos++, Long.parseLong(obj.getString("timeUsed")));
                                    ps.setLong(pos++, user.getTimeStartedExam());
                                    ps.setLong(pos++, Long.parseLong(obj.getString("received")));
                                    ps.executeUpdate();
                                    q.disconnect();
                                }catch(Exception e){
                                    e.printStackTrace();
                                    q.disconnect();
                                    Util.showDatabaseError(e);
                                    return;
                                }
                            }else{
                                Util.showDatabaseConnectionError();
                                q.disconnect();
                                return;
                            }

                            //get this taker entry ID from the database
                            q=new Query("SELECT id FROM network_exam_takers WHERE fknetwork_exam = ? AND username = ?", Util.NetworkSQLitePath);
                            // Reads back the taker id by exam id and username so that the subject
                            // rows can point to it.
                            int entryID;
                            try{
                                PreparedStatement ps=q.getPS();
                                int pos=1;
                                ps.setInt(pos++, NetworkExamLoader.this.networkExamEntryID);
                                ps.setString(pos++, obj.getJSONObject("user").getString("username"));
                                ResultSet rs=ps.executeQuery();
                                rs.next();
                                entryID=rs.getInt("id");
                                rs.close();
                                q.disconnect();
                            }catch(Exception e){
                                q.disconnect();
                                Util.showDatabaseError(e);
                                return;
                            }

                            //you can now save subject score distribution
                            q=new Query("INSERT INTO network_exam_takers_subjects VALUES (NULL, ?, ?, (SELECT id FROM network_exam_subjects WHERE subject_code = ? AND fknetwork_exam = ?), ?, ?, ?)", Util.NetworkSQLitePath);
                            // Each subjectScores key is a subject code. The subquery turns it into
                            // this exam's network_exam_subjects id, and correct, total and
                            // answered are stored per subject in one batch. For example, a key
                            // with correct 12, total 20 and answered 18 gives one row.
                            if(q.isConnected()){
                                try{
                                    PreparedStatement ps=q.getPS();
                                    JSONObject subjectScores=obj.getJSONObject("subjectScores");
                                    for(String key : subjectScores.keySet()){
                                        JSONObject userSubjectScores=subjectScores.getJSONObject(key);
                                        int pos=1;
                                        ps.setInt(pos++, NetworkExamLoader.this.networkExamEntryID);
                                        ps.setInt(pos++, entryID);
                                        ps.setString(pos++, key);
                                        ps.setInt(pos++, NetworkExamLoader.this.networkExamEntryID);
                                        ps.setInt(pos++, userSubjectScores.getInt("correct"));
                                        ps.setInt(pos++, userSubjectScores.getInt("total"));
                                        ps.setInt(pos++, userSubjectScores.getInt("answered"));
                                        ps.addBatch();
                                    }
                                    ps.executeBatch();
                                    q.disconnect();
                                }catch(Exception e){
                                    q.disconnect();
                                    Util.showDatabaseError(e);
                                    return;
                                }
                            }else{
                                Util.showDatabaseConnectionError();
                                q.disconnect();
                                return;
                            }
                        }
                    }
                }).on("register", new Emitter.Listener(){
                    @Override
                    public void call(Object... objects){
                        JSONObject obj=(JSONObject)objects[0];
                        try{
                            // The maps and the model are changed on the event thread, and this
                            // listener waits for that to finish. A new username takes the next row
                            // index; for example, if a and b hold rows 0 and 1, c gets row 2. A
                            // username seen before keeps its row, and its user object is replaced.
                            SwingUtilities.invokeAndWait(()->{
                                int index=NetworkExamLoader.this.networkExamUsers.size();

                                if(NetworkExamLoader.this.networkExamUsers.containsKey(obj.getString("username"))){
                                    index=NetworkExamLoader.this.usernameIndexMap.get(obj.getString("username")); //keep the existing index
                                }
                                NetworkExamLoader.this.networkExamUsers.put(obj.getString("username"), new NetworkExamUser(obj));
                                NetworkExamLoader.this.usernameIndexMap.put(obj.getString("username"), index);

                                NetworkExamLoader.this.model.refresh();
                            });
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }).on("disconnect", new Emitter.Listener(){
                    @Override
                    public void call(Object... objects){
                    }
                });
                this.socket.connect();
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Closes the socket before the server, so the client has gone before the process ends.
         */
        private void shutDown(){
            this.closeSocket();
            this.shutDownNode();
        }

        private void closeSocket(){
            if(this.socket != null){
                this.socket.disconnect();
            }
        }

        /**
         * Interrupts the stream threads and destroys the launched process if it is still alive. It
         * then runs a cmd loop that takes each netstat line containing the port and LISTENING,
         * reads its fifth token as the process ID and passes it to taskkill /f. On Windows the
         * launched process is cmd, with node as its child, so the port lookup reaches the server
         * process itself.
         */
        private void shutDownNode(){
            try{
                if(this.inputStreamThread != null){
                    this.inputStreamThread.interrupt();
                }
                if(this.errorStreamThread != null){
                    this.errorStreamThread.interrupt();
                }
                if(this.process != null){
                    if(this.process.isAlive()){
                        this.process.destroy();
                    }
                }
                Process p=Runtime.getRuntime().exec("cmd /c \""+
                    "for /f \"tokens=5\" %a in ('netstat -aon ^| find "+
                    '"'+NETWORK_SERVER_PORT+'"'+
                    " ^| find "+
                    '"' +
                    "LISTENING\"') do taskkill /f /pid %a"+
                    "\""
                );
                p.waitFor();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the report on the event thread. It shows one line per subject score, keyed by lace
     * ID, then the exam and user figures in a two-column grid. A figure not yet reported is shown
     * blank: a negative count or score, a time stamp of zero or less, or a question count below
     * one.
     */
    public void showIndividualReport(final NetworkExamUser examUser, final Window parentDialog){
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run(){
                DefaultDialog dialog=new DefaultDialog(parentDialog, "Full Result for "+examUser.getFullname().toUpperCase(), true, 580, 550);
                dialog.partition(1);

                JPanel firstPartition=dialog.getFirstPartition();
                firstPartition.setLayout(new BorderLayout());

                JPanel panel=new JPanel(new GridBagLayout());
                panel.setOpaque(false);
                Box box=Box.createVerticalBox();
                box.setOpaque(false);

                org.json.JSONObject subjectScores=examUser.getSubjectScores();
                if(subjectScores != null){
                    for(String laceID : subjectScores.keySet()){
                        org.json.JSONObject subject=subjectScores.getJSONObject(laceID);

                        JPanel p=new JPanel(new BorderLayout());
                        p.setOpaque(false);
                        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                        p.add(Util.boldLabel(new JLabel(Util.getSubjectName(Util.laceIDToSubjectIDConverter(Integer.parseInt(laceID)))+": ")), BorderLayout.WEST);
                        p.add(new JLabel(subject.getInt("correct")+"/"+subject.getInt("total")+"  (Attempted "+subject.getInt("answered")+")"));

                        box.add(p);
                    }
                }

                Calendar calendar=Calendar.getInstance();
                // The exam date comes from the stored creation time. The same calendar is then
                // reused for the user's start and end times.
                calendar.setTimeInMillis(NetworkExamLoader.this.networkExam.createdAt);

                Util.addToGrid(Util.boldLabel(new JLabel("Exam Date: ")), 0, 0, 1, 1, 0, 0, panel);
                // Shown as abbreviated weekday, abbreviated month, day of month and four-digit
                // year.
                Util.addToGrid(new JLabel(String.format("%1$ta, %1$tb %1$te, %1$TY", calendar)), 0, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Exam Mode: ")), 1, 0, 1, 1, 0, 0, panel);
                // Index 0 is shown as the standard mode. Every other index, 4 included, is shown
                // as Free Mode.
                Util.addToGrid(new JLabel(NetworkExamLoader.this.networkExam.examMode==0?"JAMB Standard Mode":"Free Mode"), 1, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Exam Title: ")), 2, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(NetworkExamLoader.this.networkExam.examTitle), 2, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Exam Start Time: ")), 3, 0, 1, 1, 0, 0, panel);
                calendar.setTimeInMillis(examUser.getTimeStartedExam());
                // A start or end time of 0 or less (-1 until the event arrives) means it has not
                // been recorded and is shown blank.
                Util.addToGrid(new JLabel(examUser.getTimeStartedExam()<=0?"":String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar)), 3, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Exam End Time: ")), 4, 0, 1, 1, 0, 0, panel);
                calendar.setTimeInMillis(examUser.getTimeEndedExam());
                Util.addToGrid(new JLabel(examUser.getTimeEndedExam()<=0?"":String.format("%1$te-%1$tm-%1$ty %1$tl:%1$TM:%1$TS %1$Tp", calendar)), 4, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Time Allowed: ")), 5, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.getTimeAllowed()<0? "" : Util.getTimeRepresentation2(examUser.getTimeAllowed())), 5, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Time Used: ")), 6, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.getTimeUsed()<0? "" : Util.getTimeRepresentation2(examUser.getTimeUsed())), 6, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Number of Questions: ")), 7, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.getTotalQuestion()<1? "" : String.valueOf(examUser.getTotalQuestion())), 7, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Total Score: ")), 8, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.getTotalScore()<0? "" : String.valueOf(examUser.getTotalScore())), 8, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Omitted Questions: ")), 9, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.getOmmittedCount()<0? "" : String.valueOf(examUser.getOmmittedCount())), 9, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Correct Answers: ")), 10, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.getTotalScore()<0? "" : String.valueOf(examUser.getTotalScore())), 10, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Wrong Answers: ")), 11, 0, 1, 1, 0, 0, panel);
                // Wrong answers are attempted minus correct; for example, 40 attempted with a
                // score of 30 gives 10. The row above shows the same score value as Correct
                // Answers.
                Util.addToGrid(new JLabel(examUser.getTotalScore()<0? "" : String.valueOf(examUser.getAnsweredCount()-examUser.getTotalScore())), 11, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Attempted Questions: ")), 12, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.getAnsweredCount()<0? "" : String.valueOf(examUser.getAnsweredCount())), 12, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Subject-Score Distribution: ")), 13, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(box, 13, 1, 1, 1, 1, 0, panel);

                // An empty label with vertical weight in the last row takes the spare height, so
                // the rows above stay at the top.
                Util.addToGrid(new JLabel(), 14, 0, 2, 1, 1, 1, panel);

                JScrollPane pane=new JScrollPane(panel);
                pane.setBorder(null);
                pane.setOpaque(false);
                pane.getViewport().setOpaque(false);
                firstPartition.add(pane);

                dialog.showDialog();
            }
        });
    }

    /**
     * Shows what the examinee's client reported when it registered. Values sent by the client go
     * through plainTextLabel, so a name or browser string beginning with '<html>' is shown as text
     * and not rendered. pos moves to the next grid row after each label and value pair.
     */
    public void showConnectionInfo(final NetworkExamUser examUser, final Window parentDialog){
        SwingUtilities.invokeLater(new Runnable(){
            @Override
            public void run(){
                DefaultDialog dialog=new DefaultDialog(parentDialog, "Connection Details for "+examUser.getFullname(), true, 580, 550);
                dialog.partition(1);

                JPanel firstPartition=dialog.getFirstPartition();
                firstPartition.setLayout(new BorderLayout());

                JPanel panel=new JPanel(new GridBagLayout());
                panel.setOpaque(false);
                Box box=Box.createVerticalBox();
                box.setOpaque(false);

                String[] subjects=examUser.getSubjects();
                for(String subject : subjects){
                    JPanel p=new JPanel(new BorderLayout());
                    p.setOpaque(false);
                    p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                    p.add(Util.boldLabel(plainTextLabel(subject)));

                    box.add(p);
                }

                int pos=0;

                Util.addToGrid(Util.boldLabel(new JLabel("Exam Title: ")), pos, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(NetworkExamLoader.this.networkExam.examTitle), pos++, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Full Name: ")), pos, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(plainTextLabel(examUser.getFullname().toUpperCase()), pos++, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Username: ")), pos, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(plainTextLabel(examUser.getUsername().toLowerCase()), pos++, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Connection Source: ")), pos, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(plainTextLabel(examUser.getConnectionSource().toString()), pos++, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Operating System: ")), pos, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(plainTextLabel(examUser.getOS()), pos++, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(Util.boldLabel(new JLabel("Is Mobile: ")), pos, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(new JLabel(examUser.isMobile()?"Yes":"No"), pos++, 1, 1, 1, 1, 0, panel);

                // Browser clients show their browser string. Any other client shows its app
                // version and tablet flag instead.
                if(examUser.isBrowser()){
                    Util.addToGrid(Util.boldLabel(new JLabel("Browser: ")), pos, 0, 1, 1, 0, 0, panel);
                    Util.addToGrid(plainTextLabel(examUser.getBrowserInfo()), pos++, 1, 1, 1, 1, 0, panel);
                }else{
                    Util.addToGrid(Util.boldLabel(new JLabel("Mobile App Version: ")), pos, 0, 1, 1, 0, 0, panel);
                    Util.addToGrid(plainTextLabel(examUser.getAppVersion()), pos++, 1, 1, 1, 1, 0, panel);

                    Util.addToGrid(Util.boldLabel(new JLabel("Is Tablet: ")), pos, 0, 1, 1, 0, 0, panel);
                    Util.addToGrid(new JLabel(examUser.isTablet()?"Yes":"No"), pos++, 1, 1, 1, 1, 0, panel);
                }

                Util.addToGrid(Util.boldLabel(new JLabel("Exam Subjects: ")), pos, 0, 1, 1, 0, 0, panel);
                Util.addToGrid(box, pos++, 1, 1, 1, 1, 0, panel);

                Util.addToGrid(new JLabel(), pos++, 0, 2, 1, 1, 1, panel);

                JScrollPane pane=new JScrollPane(panel);
                pane.setBorder(null);
                pane.setOpaque(false);
                pane.getViewport().setOpaque(false);
                firstPartition.add(pane);

                dialog.showDialog();
            }
        });
    }

    /**
     * The 'html.disable' client property stops Swing from treating the label text as HTML, so the
     * text is shown literally.
     */
    private static JLabel plainTextLabel(String text){
        JLabel label=new JLabel(text);
        label.putClientProperty("html.disable", Boolean.TRUE);
        return label;
    }

    /**
     * Exam settings read throughout the loader. examModeIndex 0 and 4 take the English-plus-others
     * path, and 1 gives each subject the full count. subjects drives the JSON files and the
     * database rows. allSubjects decides which laces, add-ons included, may supply questions.
     * selectedSubjectList holds name and ID pairs in selection order.
     */
    public static class ExamSummarySheet{
        protected String examMode;
        protected int examModeIndex, questionCount, timeAllowed;
        protected String examTitle, examCode;
        protected boolean timedMode, strictMode;
        protected List<Util.ValuePair<Integer>> selectedSubjectList;
        protected List<Integer> selectedYears;
        protected List<Subject> subjects, allSubjects;
    }

    /**
     * Copies a process stream line by line to standard output, or to standard error for the error
     * stream, until the stream ends. A read error is printed and ends the thread.
     */
    public class StreamReader implements Runnable{
        private InputStream is;
        private boolean isError;

        public StreamReader(InputStream is){
            this(is, false);
        }

        public StreamReader(InputStream is, boolean isError){
            this.is=is;
            this.isError=isError;
        }

        @Override
        public void run(){
            try(BufferedReader reader=new BufferedReader(new InputStreamReader(this.is))){
                String line;
                while((line=reader.readLine()) != null){
                    if(this.isError){
                        System.err.println(line);
                    }else{
                        System.out.println(line);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Live table of examinees over the shared activity model, with buttons that open a user's
     * report or connection details. It hands itself to the model through setActivityLink, and
     * enableButtons sets the buttons for a given user. It needs nextLoader and networkExam to be
     * set, which holds because its button is shown only after the server has started.
     */
    class ActivityTableDialog implements ActionListener{
        private NewDefaultDialog dialog;
        private JTable table;
        private JButton viewFullResultButton, viewExamInfoButton;

        public ActivityTableDialog(){
            this.dialog=new NewDefaultDialog(NetworkExamLoader.this.nextLoader.dialog, "Network Exam Examinees for \""+NetworkExamLoader.this.networkExam.examTitle.toUpperCase()+"\"", true, 750, 500);
            this.dialog.partition(2);

            final JPanel firstPartition=this.dialog.getFirstPartition();
            firstPartition.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            firstPartition.setLayout(new BorderLayout());

            this.table=new JTable(NetworkExamLoader.this.model);
            this.table.setDefaultRenderer(Object.class, new Util.MyTableRenderer());
            this.table.setDefaultRenderer(Number.class, new Util.MyTableRenderer(Util.Alignment.RIGHT));
            this.table.getTableHeader().setReorderingAllowed(false);

            // Narrows columns 0, 4 and 5, so the model must supply at least six columns.
            TableColumn column=this.table.getColumnModel().getColumn(0);
            column.setMaxWidth(35);
            column.setPreferredWidth(35);

            column=this.table.getColumnModel().getColumn(4);
            column.setMaxWidth(80);
            column.setPreferredWidth(80);

            column=this.table.getColumnModel().getColumn(5);
            column.setMaxWidth(50);
            column.setPreferredWidth(50);

            firstPartition.add(new JScrollPane(this.table));

            this.viewFullResultButton=new JButton("View Full Result");
            this.viewExamInfoButton=new JButton("View Connection Info");
            this.viewFullResultButton.setEnabled(false);
            this.viewExamInfoButton.setEnabled(false);
            this.viewFullResultButton.addActionListener(this);
            this.viewExamInfoButton.addActionListener(this);

            NetworkExamLoader.this.model.setActivityLink(this);

            this.dialog.addLeftComponent(this.viewExamInfoButton);
            this.dialog.addRightComponent(this.viewFullResultButton);
        }

        public void enableButtons(final NetworkExamUser user){
            // A negative score means no result yet, so only the connection info can be opened. The
            // report view also shows a negative score as blank.
            if(user.getTotalScore()<0){
                this.viewFullResultButton.setEnabled(false);
            }else{
                this.viewFullResultButton.setEnabled(true);
            }
            this.viewExamInfoButton.setEnabled(true);
        }

        public void showDialog(){
            this.dialog.showDialog();
        }

        @Override
        public void actionPerformed(ActionEvent ev){
            // Both buttons act on the user currently selected in the model.
            if(ev.getSource()==this.viewFullResultButton){
                NetworkExamLoader.this.showIndividualReport(NetworkExamLoader.this.model.getSelectedUser(), this.dialog);
            }else if(ev.getSource()==this.viewExamInfoButton){
                NetworkExamLoader.this.showConnectionInfo(NetworkExamLoader.this.model.getSelectedUser(), this.dialog);
            }
        }
    }

    /**
     * Snapshot of the saved exam row, built after the insert. The outer class reads its private
     * fields directly when filling the dialogs.
     */
    public static class NetworkExam{
        private int id;
        private String examTitle, examCode;
        private int examMode;
        private int totalQuestions;
        private long createdAt;
        private int duration;

        public NetworkExam(int id, String examTitle, String examCode, int examMode, int totalQuestions, long createdAt, int duration){
            this.id=id;
            this.examTitle=examTitle;
            this.examCode=examCode;
            this.examMode=examMode;
            this.totalQuestions=totalQuestions;
            this.createdAt=createdAt;
            this.duration=duration;
        }
    }
}

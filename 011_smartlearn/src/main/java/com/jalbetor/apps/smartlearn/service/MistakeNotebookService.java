/*
 * Keeps a per-profile SQLite table of questions to revisit after practice sessions, and schedules
 * each one for spaced review. processSession walks the questions of one report. A question that
 * raises any signal (manual mark, omitted, wrong, slow, high-confidence wrong, rushed wrong) is
 * inserted or merged into its row, re-activated and given a new due date. A question with no
 * signal only advances an existing active row's review count, and the row is resolved after two
 * correct reviews in a row. Rows are keyed by "subject|question" text, and a unique index holds
 * that key to one row. Instance methods that touch the table call ensureTablesExist first.
 */
package com.jalbetor.apps.smartlearn.service;

import com.jalbetor.apps.smartlearn.Query;
import com.jalbetor.apps.smartlearn.Question;
import com.jalbetor.apps.smartlearn.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * Avoidable-mistake notebook service.
 *
 * Tracks a question-level review queue scheduled with spaced reviews.
 */
public class MistakeNotebookService
{
   /**
    * One day in milliseconds; every due-date offset is a whole number of these.
    */
   private static final long DAY_MS = 24L * 60L * 60L * 1000L;
   /**
    * deriveSignals tags a question "slow" when its time is at or above 60 seconds.
    */
   private static final long SLOW_THRESHOLD_MS = 60_000L;
   /**
    * A wrong answer is tagged "rushed-wrong" when it took more than zero and at most 12 seconds.
    */
   private static final long RUSHED_WRONG_THRESHOLD_MS = 12_000L;
   /**
    * processReviewProgress sets a row to "resolved" once its count of consecutive correct reviews
    * reaches this value.
    */
   private static final int REVIEWS_TO_RESOLVE = 2;
   /**
    * This equals the first entry of CAUSE_OPTIONS, and mergeStructuredValue reads it as "no new
    * choice made".
    */
   private static final String DEFAULT_CAUSE = "Unspecified";
   private static final String DEFAULT_FIX_PLAN = "Unspecified";
   /**
    * normalizeStructuredOption maps input to one of these spellings without regard to case, and
    * maps unknown non-blank text to "Other", which both option arrays contain.
    */
   private static final String[] CAUSE_OPTIONS = new String[]
   { "Unspecified", "Concept gap", "Question misread", "Careless error",
     "Formula recall issue", "Time pressure", "Rushed decision", "Other" };
   private static final String[] FIX_PLAN_OPTIONS = new String[]
   { "Unspecified", "Review concept notes", "Reattempt in 24h", "Do 20 timed drills",
     "Use elimination checklist", "Formula flashcard revision", "Slow down and annotate stem",
     "Other" };

   /**
    * Builds the table name, so each profile reads and writes its own table.
    */
   private final int profileID;
   private final BasicTextEncryptor encryptor;

   /**
    * Counts filled by loadSummary; rows that are not active add to none of them.
    */
   public static class AvoidableSummary
   {
      public int activeCount;
      public int dueCount;
      public int misconceptionCount;
      public int slowCount;
   }

   /**
    * One table row as loadEntries returns it; every time field holds epoch milliseconds.
    */
   public static class NotebookEntry
   {
      public int id;
      public String questionKey;
      public int questionID;
      public int subjectID;
      public String topic;
      public int year;
      public long firstSeenAt;
      public long lastSeenAt;
      public long nextDueAt;
      public int timesFlagged;
      public int reviewCount;
      public int lastReportID;
      public int lastResult; // 0 omitted, 1 correct, 2 wrong
      public int lastConfidence;
      public long lastTimeMs;
      public String mistakeTypes;
      public String noteText;
      public String cause;
      public String fixPlan;
      public String status;

      /**
       * Requires a positive nextDueAt, so a row with a zero due time never counts as due here.
       */
      public boolean isDue( long nowMillis )
      {
         return "active".equalsIgnoreCase( status )
            && nextDueAt > 0
            && nextDueAt <= nowMillis;
      }
   }

   public static String[] getCauseOptions()
   {
      // Returns a copy so that callers cannot change the shared option array.
      return CAUSE_OPTIONS.clone();
   }

   public static String[] getFixPlanOptions()
   {
      return FIX_PLAN_OPTIONS.clone();
   }

   public static String defaultCause()
   {
      return DEFAULT_CAUSE;
   }

   public static String defaultFixPlan()
   {
      return DEFAULT_FIX_PLAN;
   }

   /**
    * For example, " careless ERROR " becomes "Careless error", "typo" becomes "Other", and null or
    * blank becomes "Unspecified".
    */
   public static String normalizeCause( String cause )
   {
      return normalizeStructuredOption( cause, CAUSE_OPTIONS, DEFAULT_CAUSE );
   }

   public static String normalizeFixPlan( String fixPlan )
   {
      return normalizeStructuredOption( fixPlan, FIX_PLAN_OPTIONS, DEFAULT_FIX_PLAN );
   }

   public MistakeNotebookService( int profileID, BasicTextEncryptor encryptor )
   {
      this.profileID = profileID;
      this.encryptor = encryptor;
   }

   private String notebookTable()
   {
      // For example, profile 7 gives "profile_7_mistake_notebook"; the name is concatenated
      // straight into every SQL string.
      return "profile_" + profileID + "_mistake_notebook";
   }

   /**
    * Can be called repeatedly: IF NOT EXISTS and the hasColumn checks turn later calls into no-ops
    * that still open connections.
    */
   public void ensureTablesExist()
   {
      createTable( "CREATE TABLE IF NOT EXISTS " + notebookTable() + "("
         + "id integer primary key autoincrement, "
         + "question_key text, "
         + "question_id integer, "
         + "fksubject integer, "
         + "topic text, "
         + "year integer, "
         + "first_seen_at integer, "
         + "last_seen_at integer, "
         + "next_due_at integer, "
         + "times_flagged integer, "
         + "review_count integer, "
         + "last_report_id integer, "
         + "last_result integer, "
         + "last_confidence integer, "
         + "last_time_ms integer, "
         + "mistake_types text, "
         + "note_text text, "
         + "cause text, "
         + "fix_plan text, "
         + "status text)" );

      // The unique index allows at most one row per subject/question key, which the
      // select-then-insert in upsertNotebookEntry depends on.
      createTable( "CREATE UNIQUE INDEX IF NOT EXISTS "
         + notebookTable() + "_uq_question ON " + notebookTable() + "(question_key)" );
      // Adds cause and fix_plan to an existing table that lacks them; a table made by the CREATE
      // above already has both, so these calls find them and skip.
      ensureColumnExists( "cause", "text" );
      ensureColumnExists( "fix_plan", "text" );
   }

   /**
    * Applies one finished session to the notebook, with reportDateMillis as the base for every
    * timestamp and due date written.
    */
   public void processSession( int reportID, long reportDateMillis, List<Question> questions )
   {
      // Report IDs of zero or less, and null or empty question lists, are ignored without touching
      // the table.
      if( reportID <= 0 || questions == null || questions.isEmpty() )
         return;

      ensureTablesExist();

      for( Question question : questions )
      {
         // An empty set means the question was answered correctly in under 60 seconds and not
         // marked by hand, so it can only count as a review of an existing row.
         Set<String> signals = deriveSignals( question );
         if( signals.isEmpty() )
         {
            processReviewProgress( question, reportID, reportDateMillis );
            continue;
         }

         // Signals are joined comma-separated in derivation order, for example
         // "wrong,slow,high-confidence-wrong".
         upsertNotebookEntry( question, reportID, reportDateMillis, joinSignals( signals ),
            question.getMistakeNotebookNote(), question.getMistakeNotebookCause(),
            question.getMistakeNotebookFixPlan() );
      }
   }

   /**
    * Builds "subject|question" keys from the id columns for active rows due at or before
    * nowMillis; returns an empty set if the connection or query fails.
    */
   public Set<String> loadDueQuestionKeys( long nowMillis )
   {
      ensureTablesExist();
      LinkedHashSet<String> keys = new LinkedHashSet<String>();
      Query query = new Query( "SELECT fksubject, question_id FROM " + notebookTable()
         + " WHERE status = 'active' AND next_due_at <= ?" );
      if( !query.isConnected() )
         return keys;

      try
      {
         PreparedStatement ps = query.getPS();
         ps.setLong( 1, nowMillis );
         ResultSet rs = ps.executeQuery();
         while( rs.next() )
            keys.add( questionKey( rs.getInt( "fksubject" ), rs.getInt( "question_id" ) ) );
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to load due mistake-notebook keys", e );
      }

      query.disconnect();
      return keys;
   }

   /**
    * Groups by raw stored topic. normalizeTopic and upper-casing can give several stored topics
    * one key, so counts are added together: rows (3,"Algebra",2) and (3,"ALGEBRA ",1) give
    * "3|ALGEBRA"=3.
    */
   public Map<String, Integer> loadDueTopicCounts( long nowMillis )
   {
      ensureTablesExist();
      Map<String, Integer> topicCounts = new LinkedHashMap<String, Integer>();
      Query query = new Query( "SELECT fksubject, topic, COUNT(*) AS cnt FROM "
         + notebookTable() + " WHERE status = 'active' AND next_due_at <= ? GROUP BY fksubject, topic" );
      if( !query.isConnected() )
         return topicCounts;

      try
      {
         PreparedStatement ps = query.getPS();
         ps.setLong( 1, nowMillis );
         ResultSet rs = ps.executeQuery();
         while( rs.next() )
         {
            int subjectID = rs.getInt( "fksubject" );
            String topic = normalizeTopic( rs.getString( "topic" ) );
            String key = topicKey( subjectID, topic );
            Integer previous = topicCounts.get( key );
            topicCounts.put( key, Integer.valueOf( rs.getInt( "cnt" ) + (previous == null ? 0 : previous.intValue()) ) );
         }
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to load due mistake-notebook topic counts", e );
      }

      query.disconnect();
      return topicCounts;
   }

   /**
    * Returns at most limit entries, filtered by status, subject and free text, with due active
    * rows first.
    */
   public List<NotebookEntry> loadEntries( String statusFilter, Integer subjectID,
                                           String searchText, int limit )
   {
      ensureTablesExist();
      ArrayList<NotebookEntry> rows = new ArrayList<NotebookEntry>();
      ArrayList<Object> params = new ArrayList<Object>();
      // One timestamp serves both the "due" filter and the ORDER BY, so the two agree on which
      // rows are due.
      long nowMillis = System.currentTimeMillis();

      StringBuilder sql = new StringBuilder();
      sql.append( "SELECT id, question_key, question_id, fksubject, topic, year, first_seen_at, last_seen_at, next_due_at, " )
         .append( "times_flagged, review_count, last_report_id, last_result, last_confidence, last_time_ms, mistake_types, note_text, cause, fix_plan, status " )
         .append( "FROM " ).append( notebookTable() ).append( " WHERE 1=1" );

      // Any value other than active, resolved or due, including null, adds no status condition and
      // lists all rows.
      String normalizedStatus = safe( statusFilter ).trim().toLowerCase( Locale.ENGLISH );
      if( "active".equals( normalizedStatus ) )
      {
         sql.append( " AND status = ?" );
         params.add( "active" );
      }
      else if( "resolved".equals( normalizedStatus ) )
      {
         sql.append( " AND status = ?" );
         params.add( "resolved" );
      }
      else if( "due".equals( normalizedStatus ) )
      {
         sql.append( " AND status = ? AND next_due_at <= ?" );
         params.add( "active" );
         params.add( Long.valueOf( nowMillis ) );
      }

      // A null or non-positive subjectID means every subject.
      if( subjectID != null && subjectID.intValue() > 0 )
      {
         sql.append( " AND fksubject = ?" );
         params.add( subjectID );
      }

      String normalizedSearch = safe( searchText ).trim().toLowerCase( Locale.ENGLISH );
      if( normalizedSearch.length() > 0 )
      {
         // Matches a substring in six columns without regard to case; question_id is cast to text,
         // so searching "12" also matches 112 and 1203.
         sql.append( " AND (LOWER(topic) LIKE ? OR LOWER(note_text) LIKE ? OR CAST(question_id AS TEXT) LIKE ? OR LOWER(mistake_types) LIKE ? OR LOWER(cause) LIKE ? OR LOWER(fix_plan) LIKE ?)" );
         String likeValue = "%" + normalizedSearch + "%";
         params.add( likeValue );
         params.add( likeValue );
         params.add( likeValue );
         params.add( likeValue );
         params.add( likeValue );
         params.add( likeValue );
      }

      sql.append( " ORDER BY " );
      // Due active rows rank first, other active rows second and resolved rows last; within each
      // group rows sort by earliest due date, then by most recently seen.
      sql.append( "CASE WHEN status = 'active' AND next_due_at <= ? THEN 0 WHEN status = 'active' THEN 1 ELSE 2 END, " );
      sql.append( "next_due_at ASC, last_seen_at DESC" );
      // Added after the filter values because placeholders bind in the order they appear in the
      // SQL, and this one sits in ORDER BY.
      params.add( Long.valueOf( nowMillis ) );
      sql.append( " LIMIT ?" );
      // A limit of zero or less still returns up to one row.
      params.add( Integer.valueOf( Math.max( 1, limit ) ) );

      Query query = new Query( sql.toString() );
      if( !query.isConnected() )
         return rows;

      try
      {
         PreparedStatement ps = query.getPS();
         // JDBC placeholders are 1-based, so list index i binds to position i + 1.
         for( int i = 0; i < params.size(); i++ )
            ps.setObject( i + 1, params.get( i ) );

         ResultSet rs = ps.executeQuery();
         while( rs.next() )
         {
            NotebookEntry entry = new NotebookEntry();
            entry.id = rs.getInt( "id" );
            entry.questionKey = safe( rs.getString( "question_key" ) );
            entry.questionID = rs.getInt( "question_id" );
            entry.subjectID = rs.getInt( "fksubject" );
            entry.topic = normalizeTopic( rs.getString( "topic" ) );
            entry.year = rs.getInt( "year" );
            entry.firstSeenAt = rs.getLong( "first_seen_at" );
            entry.lastSeenAt = rs.getLong( "last_seen_at" );
            entry.nextDueAt = rs.getLong( "next_due_at" );
            entry.timesFlagged = rs.getInt( "times_flagged" );
            entry.reviewCount = rs.getInt( "review_count" );
            entry.lastReportID = rs.getInt( "last_report_id" );
            entry.lastResult = rs.getInt( "last_result" );
            entry.lastConfidence = rs.getInt( "last_confidence" );
            entry.lastTimeMs = rs.getLong( "last_time_ms" );
            entry.mistakeTypes = safe( rs.getString( "mistake_types" ) );
            entry.noteText = safe( rs.getString( "note_text" ) );
            // Normalized on read, so stored text outside the option list shows as "Other" and a
            // null shows as "Unspecified".
            entry.cause = normalizeCause( rs.getString( "cause" ) );
            entry.fixPlan = normalizeFixPlan( rs.getString( "fix_plan" ) );
            entry.status = safe( rs.getString( "status" ) );
            rows.add( entry );
         }
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to load mistake-notebook entries", e );
      }

      query.disconnect();
      return rows;
   }

   /**
    * Lists each subject that has any row, active or resolved, in ascending order.
    */
   public List<Integer> loadSubjectIDsWithEntries()
   {
      ensureTablesExist();
      ArrayList<Integer> ids = new ArrayList<Integer>();
      Query query = new Query( "SELECT DISTINCT fksubject FROM " + notebookTable()
         + " ORDER BY fksubject ASC" );
      if( !query.isConnected() )
         return ids;

      try
      {
         ResultSet rs = query.getPS().executeQuery();
         while( rs.next() )
            ids.add( Integer.valueOf( rs.getInt( 1 ) ) );
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to load mistake-notebook subject filters", e );
      }

      query.disconnect();
      return ids;
   }

   /**
    * Replaces the note outright, unlike the append done by mergeNotes, and cuts it to 2000
    * characters; returns true only when a row with this key was changed.
    */
   public boolean updateNoteText( String questionKey, String noteText )
   {
      ensureTablesExist();
      Query query = new Query( "UPDATE " + notebookTable() + " SET note_text = ? WHERE question_key = ?" );
      if( !query.isConnected() )
         return false;

      try
      {
         PreparedStatement ps = query.getPS();
         ps.setString( 1, truncateNote( noteText ) );
         ps.setString( 2, safe( questionKey ) );
         int updated = ps.executeUpdate();
         query.disconnect();
         return updated > 0;
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to update mistake-notebook note", e );
      }

      query.disconnect();
      return false;
   }

   /**
    * Overwrites note, cause and fix plan together; cause and fix plan are normalized to their
    * option lists first.
    */
   public boolean updateReflection( String questionKey, String noteText,
                                    String cause, String fixPlan )
   {
      ensureTablesExist();
      Query query = new Query( "UPDATE " + notebookTable()
         + " SET note_text = ?, cause = ?, fix_plan = ? WHERE question_key = ?" );
      if( !query.isConnected() )
         return false;

      try
      {
         PreparedStatement ps = query.getPS();
         ps.setString( 1, truncateNote( noteText ) );
         ps.setString( 2, normalizeCause( cause ) );
         ps.setString( 3, normalizeFixPlan( fixPlan ) );
         ps.setString( 4, safe( questionKey ) );
         int updated = ps.executeUpdate();
         query.disconnect();
         return updated > 0;
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to update mistake-notebook reflection fields", e );
      }

      query.disconnect();
      return false;
   }

   /**
    * Accepts only "active" or "resolved", ignoring case and surrounding space; any other value
    * returns false before any SQL runs.
    */
   public boolean updateStatus( String questionKey, String status )
   {
      ensureTablesExist();
      String normalizedStatus = safe( status ).trim().toLowerCase( Locale.ENGLISH );
      if( !("active".equals( normalizedStatus ) || "resolved".equals( normalizedStatus )) )
         return false;

      Query query;
      if( "active".equals( normalizedStatus ) )
      {
         // Re-activating clears the streak of correct reviews and sets next_due_at to now, so the
         // row is due at once.
         query = new Query( "UPDATE " + notebookTable()
            + " SET status = 'active', review_count = 0, next_due_at = ? WHERE question_key = ?" );
      }
      else
      {
         // Resolving leaves the schedule and counters as they were, so a later re-activation
         // through this method resets them.
         query = new Query( "UPDATE " + notebookTable()
            + " SET status = 'resolved' WHERE question_key = ?" );
      }

      if( !query.isConnected() )
         return false;

      try
      {
         PreparedStatement ps = query.getPS();
         if( "active".equals( normalizedStatus ) )
         {
            ps.setLong( 1, System.currentTimeMillis() );
            ps.setString( 2, safe( questionKey ) );
         }
         else
            ps.setString( 1, safe( questionKey ) );

         int updated = ps.executeUpdate();
         query.disconnect();
         return updated > 0;
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to update mistake-notebook status", e );
      }

      query.disconnect();
      return false;
   }

   /**
    * Scans every row and counts in Java; the misconception and slow tests are substring checks on
    * the stored signal list.
    */
   public AvoidableSummary loadSummary( long nowMillis )
   {
      ensureTablesExist();
      AvoidableSummary summary = new AvoidableSummary();
      Query query = new Query( "SELECT mistake_types, next_due_at, status FROM "
         + notebookTable() );
      if( !query.isConnected() )
         return summary;

      try
      {
         ResultSet rs = query.getPS().executeQuery();
         while( rs.next() )
         {
            String status = safe( rs.getString( "status" ) );
            if( !"active".equalsIgnoreCase( status ) )
               continue;

            summary.activeCount++;
            long dueAt = rs.getLong( "next_due_at" );
            // A row with next_due_at of zero counts as due here.
            if( dueAt <= nowMillis )
               summary.dueCount++;

            String types = safe( rs.getString( "mistake_types" ) ).toLowerCase( Locale.ENGLISH );
            if( types.contains( "high-confidence-wrong" ) )
               summary.misconceptionCount++;
            if( types.contains( "slow" ) )
               summary.slowCount++;
         }
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to load mistake-notebook summary", e );
      }

      query.disconnect();
      return summary;
   }

   /**
    * Records one clean answer as a review of an existing active row; it never creates a row.
    */
   private void processReviewProgress( Question question, int reportID, long reportDateMillis )
   {
      Query query = new Query( "SELECT id, review_count, status FROM " + notebookTable()
         + " WHERE question_key = ?" );
      if( !query.isConnected() )
         return;

      Integer rowID = null;
      int reviewCount = 0;
      String status = "active";
      try
      {
         PreparedStatement ps = query.getPS();
         ps.setString( 1, questionKey( question ) );
         ResultSet rs = ps.executeQuery();
         if( rs.next() )
         {
            rowID = rs.getInt( "id" );
            reviewCount = rs.getInt( "review_count" );
            status = safe( rs.getString( "status" ) );
         }
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to load mistake-notebook row for review update", e );
      }
      query.disconnect();

      // Does nothing when there is no row, the row is resolved, or the question went unanswered.
      if( rowID == null || !"active".equalsIgnoreCase( status ) )
         return;
      if( !question.hasAnsweredQuestion() )
         return;

      int result = question.answeredCorrectly() ? 1 : 2;
      int newReviewCount = question.answeredCorrectly() ? (reviewCount + 1) : 0;
      // Example: review_count 0 and a correct answer give count 1, due in 3+1=4 days, still
      // active; the next correct answer gives count 2, due in 5 days, resolved. A wrong answer
      // resets the count to 0 and sets the row due in 1 day.
      long nextDue = reportDateMillis
         + (Math.max( 1, question.answeredCorrectly()
            ? (3 + newReviewCount)
            : 1 ) * DAY_MS);
      String nextStatus = newReviewCount >= REVIEWS_TO_RESOLVE ? "resolved" : "active";

      Query updateQuery = new Query( "UPDATE " + notebookTable()
         + " SET review_count = ?, last_report_id = ?, last_seen_at = ?, next_due_at = ?, "
         + "last_result = ?, last_confidence = ?, last_time_ms = ?, status = ? WHERE id = ?" );
      if( !updateQuery.isConnected() )
      {
         updateQuery.disconnect();
         return;
      }

      try
      {
         PreparedStatement updatePS = updateQuery.getPS();
         updatePS.setInt( 1, newReviewCount );
         updatePS.setInt( 2, reportID );
         updatePS.setLong( 3, reportDateMillis );
         updatePS.setLong( 4, nextDue );
         updatePS.setInt( 5, result );
         updatePS.setInt( 6, question.getAnswerConfidence() );
         // A negative time spent is stored as 0.
         updatePS.setLong( 7, Math.max( 0, question.getTotalTimeSpentOnQuestion().longValue() ) );
         updatePS.setString( 8, nextStatus );
         updatePS.setInt( 9, rowID.intValue() );
         updatePS.executeUpdate();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to update mistake-notebook review progress", e );
      }
      updateQuery.disconnect();
   }

   /**
    * Reads any existing row for this question, merges the new signals, note, cause and fix plan
    * into it, and then inserts or updates.
    */
   private void upsertNotebookEntry( Question question, int reportID, long reportDateMillis,
                                     String signals, String note, String cause, String fixPlan )
   {
      Query query = new Query( "SELECT id, first_seen_at, times_flagged, review_count, note_text, "
         + "mistake_types, cause, fix_plan FROM "
         + notebookTable() + " WHERE question_key = ?" );
      if( !query.isConnected() )
      {
         query.disconnect();
         return;
      }

      Integer rowID = null;
      // These defaults stand for "no existing row" and are used as-is when the select finds
      // nothing.
      long firstSeenAt = reportDateMillis;
      int timesFlagged = 0;
      String existingNote = "";
      String existingTypes = "";
      String existingCause = DEFAULT_CAUSE;
      String existingFixPlan = DEFAULT_FIX_PLAN;

      try
      {
         PreparedStatement ps = query.getPS();
         ps.setString( 1, questionKey( question ) );
         ResultSet rs = ps.executeQuery();
         if( rs.next() )
         {
            rowID = rs.getInt( "id" );
            firstSeenAt = rs.getLong( "first_seen_at" );
            // A stored first_seen_at of zero or less is replaced by this report's date.
            if( firstSeenAt <= 0 )
               firstSeenAt = reportDateMillis;
            timesFlagged = rs.getInt( "times_flagged" );
            existingNote = safe( rs.getString( "note_text" ) );
            existingTypes = safe( rs.getString( "mistake_types" ) );
            existingCause = normalizeCause( rs.getString( "cause" ) );
            existingFixPlan = normalizeFixPlan( rs.getString( "fix_plan" ) );
         }
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to read mistake-notebook row", e );
      }
      query.disconnect();

      // Uses the same result codes as lastResult: 0 unanswered, 1 correct, 2 wrong.
      int result = question.hasAnsweredQuestion()
         ? (question.answeredCorrectly() ? 1 : 2)
         : 0;
      long timeMs = Math.max( 0, question.getTotalTimeSpentOnQuestion().longValue() );
      String mergedTypes = mergeSignals( existingTypes, signals );
      String mergedNote = mergeNotes( existingNote, note );
      // An incoming "Unspecified" keeps the stored choice; any other value, "Other" included,
      // replaces it.
      String mergedCause = mergeStructuredValue( existingCause, cause, true );
      String mergedFixPlan = mergeStructuredValue( existingFixPlan, fixPlan, false );
      int nextTimesFlagged = timesFlagged + 1;
      // Uses the merged signals, so a row once marked "wrong" keeps the one-day base even when it
      // is later flagged only as slow. Example: third flag, slow only: 2 + 2 = 4 days.
      long nextDueAt = computeNextDue( reportDateMillis, mergedTypes, nextTimesFlagged );

      // No row was found, so a new row starts with review_count 0 and status active.
      if( rowID == null )
      {
         // Columns are named, so the order here must match the column list below rather than the
         // physical column order of the table, which ALTER TABLE may have changed.
         Query insertQuery = new Query( "INSERT INTO " + notebookTable()
            + " (question_key, question_id, fksubject, topic, year, first_seen_at, last_seen_at, "
            + "next_due_at, times_flagged, review_count, last_report_id, last_result, last_confidence, "
            + "last_time_ms, mistake_types, note_text, cause, fix_plan, status)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
         if( !insertQuery.isConnected() )
         {
            insertQuery.disconnect();
            return;
         }

         try
         {
            PreparedStatement ps = insertQuery.getPS();
            ps.setString( 1, questionKey( question ) );
            ps.setInt( 2, question.getQuestionID() );
            ps.setInt( 3, question.getFKSubject() );
            ps.setString( 4, normalizeTopic( question.getTopic() ) );
            ps.setInt( 5, question.getYear() );
            ps.setLong( 6, firstSeenAt );
            ps.setLong( 7, reportDateMillis );
            ps.setLong( 8, nextDueAt );
            ps.setInt( 9, nextTimesFlagged );
            ps.setInt( 10, 0 );
            ps.setInt( 11, reportID );
            ps.setInt( 12, result );
            ps.setInt( 13, question.getAnswerConfidence() );
            ps.setLong( 14, timeMs );
            ps.setString( 15, mergedTypes );
            ps.setString( 16, mergedNote );
            ps.setString( 17, mergedCause );
            ps.setString( 18, mergedFixPlan );
            ps.setString( 19, "active" );
            ps.executeUpdate();
         }
         catch( Exception e )
         {
            Util.logRecoverableError( "Failed to insert mistake-notebook row", e );
         }
         insertQuery.disconnect();
      }
      else
      {
         // Re-activates the row and resets review_count to 0 even if it was resolved;
         // first_seen_at, question_id and subject stay unchanged.
         Query updateQuery = new Query( "UPDATE " + notebookTable()
            + " SET topic = ?, year = ?, last_seen_at = ?, next_due_at = ?, times_flagged = ?, "
            + "review_count = 0, last_report_id = ?, last_result = ?, last_confidence = ?, "
            + "last_time_ms = ?, mistake_types = ?, note_text = ?, cause = ?, fix_plan = ?, status = 'active' "
            + "WHERE id = ?" );
         if( !updateQuery.isConnected() )
         {
            updateQuery.disconnect();
            return;
         }

         try
         {
            PreparedStatement ps = updateQuery.getPS();
            ps.setString( 1, normalizeTopic( question.getTopic() ) );
            ps.setInt( 2, question.getYear() );
            ps.setLong( 3, reportDateMillis );
            ps.setLong( 4, nextDueAt );
            ps.setInt( 5, nextTimesFlagged );
            ps.setInt( 6, reportID );
            ps.setInt( 7, result );
            ps.setInt( 8, question.getAnswerConfidence() );
            ps.setLong( 9, timeMs );
            ps.setString( 10, mergedTypes );
            ps.setString( 11, mergedNote );
            ps.setString( 12, mergedCause );
            ps.setString( 13, mergedFixPlan );
            ps.setInt( 14, rowID.intValue() );
            ps.executeUpdate();
         }
         catch( Exception e )
         {
            Util.logRecoverableError( "Failed to update mistake-notebook row", e );
         }
         updateQuery.disconnect();
      }
   }

   /**
    * Builds the signal set that decides between upsertNotebookEntry and processReviewProgress; the
    * set stays in insertion order.
    */
   private Set<String> deriveSignals( Question question )
   {
      Set<String> signals = new LinkedHashSet<String>();
      long timeMs = Math.max( 0, question.getTotalTimeSpentOnQuestion().longValue() );

      if( question.isMarkedForMistakeNotebook() )
         signals.add( "manual" );

      // "omitted" and "wrong" exclude each other, since only an answered question can be wrong.
      if( !question.hasAnsweredQuestion() )
         signals.add( "omitted" );
      else if( !question.answeredCorrectly() )
         signals.add( "wrong" );

      if( timeMs >= SLOW_THRESHOLD_MS )
         signals.add( "slow" );

      if( question.hasAnsweredQuestion()
         && !question.answeredCorrectly()
         && question.getAnswerConfidence() == Question.CONFIDENCE_HIGH )
         signals.add( "high-confidence-wrong" );

      // Requires timeMs > 0, so a question with no recorded time is never rushed.
      if( question.hasAnsweredQuestion()
         && !question.answeredCorrectly()
         && timeMs > 0
         && timeMs <= RUSHED_WRONG_THRESHOLD_MS )
         signals.add( "rushed-wrong" );

      return signals;
   }

   /**
    * Unites old and new signals, lower-cased and without duplicates, old ones first: "wrong,slow"
    * plus "slow,manual" gives "wrong,slow,manual".
    */
   private String mergeSignals( String existing, String latest )
   {
      LinkedHashSet<String> values = new LinkedHashSet<String>();
      addSignalTokens( values, existing );
      addSignalTokens( values, latest );
      return joinSignals( values );
   }

   private void addSignalTokens( Set<String> values, String signalText )
   {
      // A null or blank list adds nothing, so merging with an empty row yields only the latest
      // signals.
      if( signalText == null || signalText.trim().isEmpty() )
         return;

      String[] parts = signalText.split( "," );
      for( String part : parts )
      {
         String token = part == null ? "" : part.trim().toLowerCase( Locale.ENGLISH );
         if( token.length() > 0 )
            values.add( token );
      }
   }

   /**
    * Returns "" for a null or empty set; otherwise the tokens are joined with commas and no
    * spaces.
    */
   private String joinSignals( Set<String> signals )
   {
      if( signals == null || signals.isEmpty() )
         return "";
      StringBuilder builder = new StringBuilder();
      for( String signal : signals )
      {
         if( builder.length() > 0 )
            builder.append( ',' );
         builder.append( signal );
      }
      return builder.toString();
   }

   /**
    * Spacing starts at 1 day for any wrong or omitted signal, 2 for slow, and 3 otherwise (for
    * example manual only). Each earlier flag adds a day, up to 6 extra, and the total is capped at
    * 14.
    */
   private long computeNextDue( long fromMillis, String signals, int timesFlagged )
   {
      String lowerSignals = safe( signals ).toLowerCase( Locale.ENGLISH );
      int baseDays = 3;
      // contains("wrong") also matches "rushed-wrong" and "high-confidence-wrong", so any
      // wrong-type signal gives the one-day base.
      if( lowerSignals.contains( "high-confidence-wrong" )
         || lowerSignals.contains( "wrong" )
         || lowerSignals.contains( "omitted" ) )
         baseDays = 1;
      else if( lowerSignals.contains( "slow" ) )
         baseDays = 2;

      // Example: timesFlagged 5 with slow only gives growth 4 and 2 + 4 = 6 days.
      int growth = Math.min( 6, Math.max( 0, timesFlagged - 1 ) );
      int days = Math.min( 14, baseDays + growth );
      return fromMillis + (Math.max( 1, days ) * DAY_MS);
   }

   /**
    * Appends the incoming note on a new line unless it is blank or already contained in the old
    * note, then cuts the result to 2000 characters.
    */
   private String mergeNotes( String existingNote, String incomingNote )
   {
      String oldNote = safe( existingNote ).trim();
      String newNote = safe( incomingNote ).trim();
      if( newNote.isEmpty() )
         return oldNote;
      if( oldNote.isEmpty() )
         return truncateNote( newNote );
      if( oldNote.contains( newNote ) )
         return oldNote;
      return truncateNote( oldNote + "\n" + newNote );
   }

   /**
    * The flag selects cause (true) or fix-plan (false) normalization and default.
    */
   private String mergeStructuredValue( String existing, String incoming, boolean cause )
   {
      String normalizedExisting = cause ? normalizeCause( existing ) : normalizeFixPlan( existing );
      String normalizedIncoming = cause ? normalizeCause( incoming ) : normalizeFixPlan( incoming );
      String defaultValue = cause ? DEFAULT_CAUSE : DEFAULT_FIX_PLAN;
      if( defaultValue.equalsIgnoreCase( normalizedIncoming ) )
         return normalizedExisting;
      return normalizedIncoming;
   }

   /**
    * Returns the canonical spelling of a case-insensitive match, the default for null or blank,
    * and "Other" for anything else.
    */
   private static String normalizeStructuredOption( String value, String[] options, String defaultValue )
   {
      String normalized = value == null ? "" : value.trim();
      if( normalized.length() == 0 )
         return defaultValue;
      for( String option : options )
      {
         if( option.equalsIgnoreCase( normalized ) )
            return option;
      }
      return "Other";
   }

   /**
    * Trims, then keeps the first 2000 UTF-16 characters; null becomes "".
    */
   private String truncateNote( String note )
   {
      if( note == null )
         return "";
      String cleaned = note.trim();
      if( cleaned.length() <= 2000 )
         return cleaned;
      return cleaned.substring( 0, 2000 );
   }

   private String questionKey( Question question )
   {
      return questionKey( question.getFKSubject(), question.getQuestionID() );
   }

   /**
    * Subject 4 and question 120 give "4|120", the format stored in question_key and searched on by
    * every key lookup.
    */
   private String questionKey( int subjectID, int questionID )
   {
      return subjectID + "|" + questionID;
   }

   private String topicKey( int subjectID, String topic )
   {
      // Upper-cased so that case variants of one topic share a key, for example "3|ALGEBRA".
      return subjectID + "|" + normalizeTopic( topic ).toUpperCase( Locale.ENGLISH );
   }

   private String normalizeTopic( String topic )
   {
      if( topic == null )
         return "UNCLASSIFIED";

      // Turns line breaks into spaces and collapses runs of whitespace to one space; a null or
      // blank topic becomes "UNCLASSIFIED".
      String normalized = topic.replace( '\r', ' ' ).replace( '\n', ' ' ).trim()
         .replaceAll( "\\s+", " " );
      return normalized.isEmpty() ? "UNCLASSIFIED" : normalized;
   }

   private String safe( String text )
   {
      return text == null ? "" : text;
   }

   /**
    * Runs any DDL statement, including the index and ALTER TABLE; failures are logged and never
    * thrown to the caller.
    */
   private void createTable( String sql )
   {
      Query query = new Query( sql );
      if( query.isConnected() )
      {
         try
         {
            query.getPS().executeUpdate();
         }
         catch( Exception e )
         {
            Util.logRecoverableError( "Failed to create mistake-notebook table/index", e );
         }
      }
      else
      {
         // Uses the query's own exception when one exists, so the log shows why the connection
         // failed.
         Exception context = query.getException();
         if( context == null )
            context = new Exception( "Unable to connect while creating mistake-notebook table/index" );
         Util.logRecoverableError( "Failed to connect for mistake-notebook table/index creation", context );
      }
      query.disconnect();
   }

   private void ensureColumnExists( String columnName, String columnType )
   {
      // If the column check cannot connect it reports false, so the ALTER is tried and any failure
      // is logged by createTable.
      if( hasColumn( columnName ) )
         return;

      createTable( "ALTER TABLE " + notebookTable() + " ADD COLUMN "
         + columnName + " " + columnType );
   }

   private boolean hasColumn( String columnName )
   {
      Query query = new Query( "PRAGMA table_info(" + notebookTable() + ")" );
      if( !query.isConnected() )
         return false;

      try
      {
         ResultSet rs = query.getPS().executeQuery();
         while( rs.next() )
         {
            String existing = safe( rs.getString( "name" ) );
            if( existing.equalsIgnoreCase( columnName ) )
            {
               rs.close();
               query.disconnect();
               return true;
            }
         }
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to inspect mistake-notebook columns", e );
      }

      query.disconnect();
      return false;
   }

   /**
    * Returns due active rows as maps keyed by column name, earliest due first; a limit of zero or
    * less still returns up to one row.
    */
   public List<Map<String, Object>> loadDueEntries( long nowMillis, int limit )
   {
      ensureTablesExist();
      java.util.ArrayList<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
      Query query = new Query( "SELECT question_id, fksubject, topic, year, next_due_at, "
         + "mistake_types, note_text, cause, fix_plan, times_flagged FROM " + notebookTable()
         + " WHERE status = 'active' AND next_due_at <= ? ORDER BY next_due_at ASC LIMIT ?" );
      if( !query.isConnected() )
         return rows;
      try
      {
         PreparedStatement ps = query.getPS();
         ps.setLong( 1, nowMillis );
         ps.setInt( 2, Math.max( 1, limit ) );
         ResultSet rs = ps.executeQuery();
         while( rs.next() )
         {
            java.util.LinkedHashMap<String, Object> row = new java.util.LinkedHashMap<String, Object>();
            row.put( "question_id", Integer.valueOf( rs.getInt( "question_id" ) ) );
            row.put( "fksubject", Integer.valueOf( rs.getInt( "fksubject" ) ) );
            row.put( "topic", normalizeTopic( rs.getString( "topic" ) ) );
            row.put( "year", Integer.valueOf( rs.getInt( "year" ) ) );
            row.put( "next_due_at", Long.valueOf( rs.getLong( "next_due_at" ) ) );
            row.put( "mistake_types", safe( rs.getString( "mistake_types" ) ) );
            row.put( "note_text", safe( rs.getString( "note_text" ) ) );
            row.put( "cause", normalizeCause( rs.getString( "cause" ) ) );
            row.put( "fix_plan", normalizeFixPlan( rs.getString( "fix_plan" ) ) );
            row.put( "times_flagged", Integer.valueOf( rs.getInt( "times_flagged" ) ) );
            rows.add( row );
         }
         rs.close();
      }
      catch( Exception e )
      {
         Util.logRecoverableError( "Failed to load due mistake-notebook entries", e );
      }
      query.disconnect();
      return rows;
   }
}

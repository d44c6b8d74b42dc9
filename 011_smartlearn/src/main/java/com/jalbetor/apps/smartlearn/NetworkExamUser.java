/*
 * Tracks one participant in a running network exam, built from a JSON user object and then updated
 * from incoming events. The constructor reads the identity fields and the nested "device" object,
 * sets the status to REGISTERED, sets score and question count to -1, and classifies the
 * connection source. addNetworkActivity logs every event and advances the status on "exam-started"
 * and "result". The getters that depend on the result return -1 or null until a "result" event has
 * stored its data. Two users are equal when their hashID strings match.
 */
package com.jalbetor.apps.smartlearn;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkExamUser {

    private int id;
    private String hashID;
    private String username;
    private String fullname;
    private LinkedList<NetworkActivity> activities;
    private NetworkExamStatus status;
    private int totalScore;
    private int questionCount;

    /**
     * A value of -1 means the matching event has not arrived yet.
     */
    private long timeStartedExam = -1;
    private long timeEndedExam = -1;

    private ConnectionSource source;
    private String os;

    /**
     * The raw JSON objects are kept so that getters can read device and subject fields on demand.
     * A missing key makes org.json throw a JSONException when that getter is called.
     */
    private JSONObject userObject;
    private JSONObject deviceObject;
    private JSONObject resultObject;

    public NetworkExamUser(JSONObject userObject) {
        this.userObject = userObject;
        status = NetworkExamStatus.REGISTERED;

        id = userObject.getInt("id");
        hashID = userObject.getString("hashID");
        username = userObject.getString("username");
        fullname = userObject.getString("fullname");
        activities = new LinkedList<>();
        totalScore = -1;
        questionCount = -1;
        JSONObject device = userObject.getJSONObject("device");
        deviceObject = device;

        // Having a "browser" key means a web client, and the "mobile" flag then picks mobile or
        // desktop. For example, {"browser":..., "mobile":false} gives DESKTOP_WEB. The constructor
        // never picks UNKNOWN.
        if (device.has("browser")) {
            if (device.getBoolean("mobile")) {
                source = ConnectionSource.MOBILE_WEB;
            } else {
                source = ConnectionSource.DESKTOP_WEB;
            }
        } else {
            if (device.getBoolean("mobile")) {
                source = ConnectionSource.MOBILE_APP;
            } else {
                source = ConnectionSource.DESKTOP_APP;
            }
        }
        os = device.getString("os");

    }

    /**
     * Identity depends only on hashID, so two objects for the same participant compare equal even
     * when their scores or status differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof NetworkExamUser) {
            return ((NetworkExamUser) obj).getHashID().equals(getHashID());
        } else {
            return false;
        }
    }

    public String[] getSubjects() {
        // Subject entries are stored as strings. Each one is parsed as a lace ID, converted to a
        // subject ID and then to a name, keeping the array order.
        JSONArray subjectsArray = userObject.getJSONArray("subjects");
        String[] subjects = new String[subjectsArray.length()];
        for (int i = 0; i < subjects.length; i++) {
            subjects[i] = Util.getSubjectName(Util.laceIDToSubjectIDConverter(Integer.parseInt(subjectsArray.getString(i))));
        }
        return subjects;
    }

    public boolean isMobile() {
        return deviceObject.getBoolean("mobile");
    }

    public boolean isTablet() {
        return deviceObject.getBoolean("isTablet");
    }

    public String getAppVersion() {
        return deviceObject.getString("appVersion");
    }

    public boolean isBrowser() {
        return deviceObject.has("browser");
    }

    public String getBrowserInfo() {
        return deviceObject.getString("browser");
    }

    public String getHashID() {
        return hashID;
    }

    public String getUsername() {
        return username;
    }

    public String getFullname() {
        return fullname;
    }

    public NetworkExamStatus getStatus() {
        return status;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getTotalQuestion() {
        return questionCount;
    }

    public int getID() {
        return id;
    }

    public long getTimeStartedExam() {
        return timeStartedExam;
    }

    public long getTimeEndedExam() {
        return timeEndedExam;
    }

    /**
     * The omitted count is questionCount from the "exam-started" event minus "answered" from the
     * result. For example, 40 questions with 35 answered gives 5. If no start event arrived,
     * questionCount is still -1.
     */
    public int getOmmittedCount() {
        if (resultObject != null) {
            return (questionCount - resultObject.getInt("answered"));
        }
        return -1;
    }

    public int getAnsweredCount() {
        if (resultObject != null) {
            return resultObject.getInt("answered");
        }
        return -1;
    }

    /**
     * Every event is logged whatever its type, but only the two cases below change state. Times
     * arrive as strings, so a malformed value throws NumberFormatException after the activity has
     * already been added.
     */
    public void addNetworkActivity(String event, JSONObject data) {
        activities.add(new NetworkActivity(event, data));
        switch (event) {
            case "exam-started":
                questionCount = data.getInt("totalQuestions");
                timeStartedExam = Long.parseLong(data.getString("time"));
                status = NetworkExamStatus.STARTED_EXAM;
                break;
            case "result":
                totalScore = data.getInt("totalScore");
                status = NetworkExamStatus.FINISHED_EXAM;
                // The end time comes from the result's "received" field, not from a "time" field
                // like the start event's.
                timeEndedExam = Long.parseLong(data.getString("received"));
                resultObject = data;
                break;
            default:
        }
    }

    public int getTimeAllowed() {
        if (resultObject != null) {
            return resultObject.getInt("totalTime");
        }
        return -1;
    }

    public int getTimeUsed() {
        if (resultObject != null) {
            return resultObject.getInt("timeUsed");
        }
        return -1;
    }

    public JSONObject getSubjectScores() {
        if (resultObject != null) {
            return resultObject.getJSONObject("subjectScores");
        }
        return null;
    }

    public LinkedList<NetworkActivity> getActivities() {
        return activities;
    }

    public String getOS() {
        return os;
    }

    public ConnectionSource getConnectionSource() {
        return source;
    }

    public enum ConnectionSource {
        MOBILE_APP, MOBILE_WEB, DESKTOP_APP, DESKTOP_WEB, UNKNOWN;

        @Override
        public String toString() {
            // Underscores become spaces, so MOBILE_WEB displays as "MOBILE WEB" wherever toString
            // is used, such as in table cells.
            return super.toString().replaceAll("_", " ");
        }
    }

    public enum NetworkExamStatus {
        REGISTERED, STARTED_EXAM, FINISHED_EXAM, DISCONNECTED;

        @Override
        public String toString() {
            return super.toString().replaceAll("_", " ");
        }
    }

    /**
     * Pairs an event name with its JSON payload, in arrival order inside the activities list.
     */
    private class NetworkActivity {

        private String activity;
        private JSONObject data;

        public NetworkActivity(String activity, JSONObject data) {
            this.activity = activity;
            this.data = data;
        }

        public String getActivity() {
            return activity;
        }

        public JSONObject getData() {
            return data;
        }
    }
}

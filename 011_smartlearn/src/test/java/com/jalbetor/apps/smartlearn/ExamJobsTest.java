package com.jalbetor.apps.smartlearn;

import static com.jalbetor.apps.smartlearn.RibbonJobsTest.button;
import static com.jalbetor.apps.smartlearn.RibbonJobsTest.click;
import static com.jalbetor.apps.smartlearn.RibbonJobsTest.dialog;
import static com.jalbetor.apps.smartlearn.RibbonJobsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.RibbonIds;

/**
 * Exam jobs on a copy of SmartLearn installed as on a new machine: its classes beside a fresh
 * copy of the shipped files (no registration file, so no demo used yet), started in a class
 * loader of its own. The demo exams used here count against that copy only. A running exam is
 * restarted, its layout and orientation switched, a focus practice started from the ribbon's New
 * Exam (the third demo), and the fourth start refused; a PUME exam whose subjects include some
 * without questions still loads.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExamJobsTest {
    private static ClassLoader copy;
    private static Path root;

    @AfterAll
    static void closeCopy() throws Throwable {
        if (copy == null)
            return;
        inCopy("close");
        try (Stream<Path> all = Files.walk(root)) {
            all.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private static synchronized void inCopy(String job) throws Throwable {
        if (copy == null) {
            root = Files.createTempDirectory("smartlearn-copy");
            Path classes = Path.of(Starter.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path pkg = Path.of("com", "jalbetor", "apps", "smartlearn");
            Path shipped = Path.of("011_smartlearn", "src", "main", "resources").resolve(pkg).resolve("files");
            for (Path from : List.of(classes.resolve(pkg), shipped))
                try (Stream<Path> all = Files.walk(from)) {
                    for (Path p : (Iterable<Path>) all::iterator) {
                        if (from != shipped && p.startsWith(classes.resolve(pkg).resolve("files")))
                            continue;
                        Path to = root.resolve(pkg).resolve(from == shipped ? Path.of("files").resolve(shipped.relativize(p)) : from.relativize(p));
                        if (Files.isDirectory(p))
                            Files.createDirectories(to);
                        else
                            Files.copy(p, to);
                    }
                }
            URL[] urls = { root.toUri().toURL(), ExamJobsTest.class.getProtectionDomain().getCodeSource().getLocation() };
            // SmartLearn's own classes and files come from the copy; the libraries stay shared.
            copy = new URLClassLoader(urls, ExamJobsTest.class.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    synchronized (getClassLoadingLock(name)) {
                        if (!name.startsWith("com.jalbetor.apps.smartlearn."))
                            return super.loadClass(name, resolve);
                        Class<?> c = findLoadedClass(name);
                        return c != null ? c : findClass(name);
                    }
                }

                @Override
                public URL getResource(String name) {
                    URL own = name.startsWith("com/jalbetor/apps/smartlearn/") ? findResource(name) : null;
                    return own != null ? own : super.getResource(name);
                }
            };
        }
        try {
            copy.loadClass(ExamJobsTest.class.getName() + "$Jobs").getMethod(job).invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    @Order(1)
    void restartOfRunningExamStartsItAgain() throws Throwable {
        inCopy("restart");
    }

    @Test
    @Order(2)
    void webPrintAndOrientationSwitchesRelayTheExam() throws Throwable {
        inCopy("layouts");
    }

    @Test
    @Order(3)
    void focusPracticeOnUnclassifiedDrawsTheUntopicedQuestions() throws Throwable {
        inCopy("focusUnclassified");
    }

    @Test
    @Order(4)
    void thirdDemoExamIsTheLast() throws Throwable {
        inCopy("demoLimit");
    }

    @Test
    @Order(5)
    void pumeExamWithSubjectsOfNoQuestionsLoads() throws Throwable {
        inCopy("pumeEmptySubjects");
    }

    /** Runs inside the copy: every class it names is the copy's own. */
    public static class Jobs {
        public static void close() throws Exception {
            SwingUtilities.invokeAndWait(Util.base::dispose);
        }

        private static void dismiss(String title) throws Exception {
            Dialog d = dialog(title);
            SwingUtilities.invokeAndWait(d::dispose);
        }

        /** A Free Mode exam in Mathematics, two questions a page, as the wizard hands it on, on a loaded profile; with a focus topic, a focus practice of two questions on it. */
        private static void startExam(String demoNotice, String focusTopic) throws Exception {
            Base base = StarterTest.start();
            if (!Util.profileFullyLoaded()) {
                int id = ProfileReportJobsTest.scratchProfile("pw1234");
                SwingUtilities.invokeAndWait(() -> base.getActionHandler().loadThisProfile(id, "scratch" + id, "pw1234"));
            }
            ActionHandler.ExamSummarySheet sheet = new ActionHandler.ExamSummarySheet();
            sheet.examMode = focusTopic == null ? "Free Mode" : "Focus Practice Mode";
            sheet.examModeIndex = focusTopic == null ? 1 : 5;
            sheet.selectedSubjectList = new ArrayList<>(List.of(new Util.ValuePair<>("Mathematics", 10)));
            sheet.allSelectedSubjectList = sheet.selectedSubjectList;
            sheet.questionCount = focusTopic == null ? 10 : 2;
            if (focusTopic != null)
                sheet.selectedTopicMap.put(10, new ArrayList<>(List.of(focusTopic)));
            base.getActionHandler().examSummary = sheet;
            UserSettings.questionsPerPage = 2; // as chosen in the ribbon before a start
            SwingUtilities.invokeLater(base.getActionHandler()::startExam);
            if (demoNotice != null)
                dismiss(demoNotice);
        }

        /** The exam's first scene once shown, looked for on the event thread: the whole exam is built in one event, so its state is then complete. */
        private static QuestionScene scene() throws Exception {
            QuestionScene[] shown = new QuestionScene[1];
            until(() -> {
                List<QuestionScene> scenes = find(Util.base, QuestionScene.class, new ArrayList<>());
                shown[0] = !scenes.isEmpty() && scenes.get(0).isShowing() ? scenes.get(0) : null;
                return shown[0] != null;
            });
            if (shown[0] == null)
                throw new AssertionError("no exam shown");
            return shown[0];
        }

        /** Waits up to 60 s until the condition holds on the event thread. */
        private static void until(BooleanSupplier condition) throws Exception {
            boolean[] held = { false };
            for (long end = System.currentTimeMillis() + 60000; !held[0] && System.currentTimeMillis() < end; Thread.sleep(100))
                SwingUtilities.invokeAndWait(() -> held[0] = condition.getAsBoolean());
        }

        public static void restart() throws Exception {
            startExam("Demo", null);
            scene();
            assertEquals(1, Buckler.BucklerFile.getInstance().getDemoCount());
            restartConfirmed();
            dismiss("Demo");
            scene();
            assertTrue(Util.isOnExam);
            assertFalse(Util.examEnded);
            assertEquals(2, Buckler.BucklerFile.getInstance().getDemoCount());
        }

        public static void layouts() throws Exception {
            QuestionScene scene = scene();
            click(RibbonIds.HORIZONTAL_ORIENTATION);
            click(RibbonIds.PRINT_VIEW);
            until(() -> scene.getLayout() instanceof GridLayout && ((GridLayout) scene.getLayout()).getRows() == 2 && "print".equals(UserSettings.layout));
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(2, ((GridLayout) scene.getLayout()).getRows());
                assertEquals("print", UserSettings.layout);
            });
            click(RibbonIds.VERTICAL_ORIENTATION);
            until(() -> scene.getLayout() instanceof GridLayout && ((GridLayout) scene.getLayout()).getColumns() == 2
                    && scene.getMaximumSize().width == QuestionSceneProperties.getPrintLayoutWidth());
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(2, ((GridLayout) scene.getLayout()).getColumns());
                assertEquals(QuestionSceneProperties.getPrintLayoutWidth(), scene.getMaximumSize().width);
            });
            click(RibbonIds.WEB_VIEW);
            until(() -> scene.getMaximumSize().width != QuestionSceneProperties.getPrintLayoutWidth());
            SwingUtilities.invokeAndWait(() -> assertTrue(scene.getMaximumSize().width != QuestionSceneProperties.getPrintLayoutWidth()));
        }

        /** The coach's name for Mathematics' questions with no topic: the focus practice draws both. */
        public static void focusUnclassified() throws Exception {
            click(RibbonIds.NEW_EXAM);
            SwingUtilities.invokeLater(button(dialog("New Exam"), "Yes")::doClick);
            dismiss("New Exam Wizard");
            startExam("Demo", "UNCLASSIFIED");
            QuestionScene scene = scene();
            List<Question> drawn = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> drawn.addAll(scene.getQuestions()));
            assertEquals(2, drawn.size());
            drawn.forEach(q -> assertEquals("", q.getTopic()));
        }

        /** Each start, restarts included, uses one demo exam; the fourth is refused. */
        public static void demoLimit() throws Exception {
            assertEquals(3, Buckler.BucklerFile.getInstance().getDemoCount());
            restartConfirmed();
            dismiss("Trial Period Exhausted");
            assertEquals(3, Buckler.BucklerFile.getInstance().getDemoCount());
        }

        /** Two PUME subjects with no questions beside two with eight: the exam loads, then stops at the used-up demos. */
        public static void pumeEmptySubjects() throws Exception {
            for (String subject : List.of("Biology", "Economics")) {
                Query q = new Query("INSERT INTO subjects (subject, fkclass, fkscheme) VALUES (?, 1, 1)", Util.PUMESQLitePath);
                q.getPS().setString(1, subject);
                q.getPS().executeUpdate();
                q.disconnect();
            }
            click(RibbonIds.PUME_EXAM);
            Dialog wizard = dialog("PUME Exam");
            SwingUtilities.invokeAndWait(() -> find(wizard, JCheckBox.class, new ArrayList<>()).stream()
                    .filter(b -> List.of("Mathematics", "Physics", "Biology", "Economics").contains(b.getText())).forEach(b -> b.setSelected(true)));
            SwingUtilities.invokeLater(button(wizard, "Start Exam!")::doClick);
            dismiss("Trial Period Exhausted");
        }

        private static void restartConfirmed() throws Exception {
            click(RibbonIds.RESTART_EXAM);
            Dialog confirm = dialog("Restart Exam");
            SwingUtilities.invokeLater(button(confirm, "Yes")::doClick);
        }
    }
}

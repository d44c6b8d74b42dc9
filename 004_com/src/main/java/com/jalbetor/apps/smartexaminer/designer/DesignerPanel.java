/*
 * Holds the designer's main area as a card layout of four panels: the start background, the exam
 * properties form, the paper panel and the question panel. The show methods switch between them.
 * The start card is also a drop target. While a drag is over it, acceptsProjectDrag checks whether
 * the dragged files include a readable .smexproj file and sets the dragHighlighted flag that
 * BackgroundPanel paints. On drop, the first such file is handed to a FileOpenTask queued on the
 * event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DesignerPanel extends JPanel implements DropTargetListener {

	private BackgroundPanel backgroundPanel;
	private JPanel examCardPanel;
	private JPanel questionCardPanel;
	private PaperPanel paperCardPanel;
	private CardLayout cardLayout;
	private JPanel cardContainer;
	ImageIcon backgroundIcon = new ImageIcon(this.getClass().getResource("files/images/default_screen_back_trans.png"));
	private DropTarget dropTarget;
	/**
	 * Shared with BackgroundPanel, which draws its blue frame while this is true; it is cleared on
	 * drag exit and after every drop.
	 */
	boolean dragHighlighted;

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		dragHighlighted = false;
		backgroundPanel.repaint();
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		Transferable tr = dtde.getTransferable();
		// Only file-list drops are accepted. Anything else is rejected, and the highlight is still
		// cleared below.
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			dtde.acceptDrop(dtde.getDropAction());
			try {
				List<File> receivedFiles = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);
				if (receivedFiles != null && receivedFiles.size() > 0) {
					boolean project = false;
					for (File f : receivedFiles) {
						// The extension check ignores case, so Exam.SMEXPROJ matches. Unreadable
						// files are skipped, and only the first matching file is opened.
						if (f.canRead() && f.getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
							// Start loading the selected Project
							SwingUtilities.invokeLater(new FileOpenTask(this, f));
							project = true;
							break;
						}
					}

					// The drop is reported complete only when a project file was found; an
					// exception while reading the list reports failure instead.
					if (project) {
						dtde.dropComplete(true);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				dtde.dropComplete(false);
			}
		} else {
			dtde.rejectDrop();
		}
		dragHighlighted = false;
		backgroundPanel.repaint();
	}

	/**
	 * Called after every card switch so the newly shown card is laid out and painted.
	 */
	private void refreshCards() {
		cardContainer.setVisible(true);
		cardContainer.revalidate();
		cardContainer.repaint();
	}

	public final PaperPanel getPaperCardPanel() {
		return paperCardPanel;
	}

	public final JPanel getQuestionCardPanel() {
		return questionCardPanel;
	}

	public final void showFancyCard() {
		cardLayout.show(cardContainer, "fancyCard");
		refreshCards();
	}

	public final void showExamCard() {
		cardLayout.show(cardContainer, "examCard");
		refreshCards();
	}

	public final void showPaperCard() {
		cardLayout.show(cardContainer, "paperCard");
		refreshCards();
	}

	public final void showQuestionCard() {
		cardLayout.show(cardContainer, "questionCard");
		refreshCards();
	}

	/**
	 * Used on both drag enter and drag over. It accepts the drag with the link action only when a
	 * readable .smexproj file is among the dragged files. Every other case is rejected, including
	 * an empty or null list and an exception while reading it, which is printed.
	 */
	private static boolean acceptsProjectDrag(DropTargetDragEvent dtde) {
		if (dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			Transferable tr = dtde.getTransferable();
			try {
				List<File> receivedFiles = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);
				if (receivedFiles != null && receivedFiles.size() > 0) {
					boolean project = false;
					for (File f : receivedFiles) {
						if (f.canRead() && f.getName().toLowerCase().endsWith(".smexproj".toLowerCase())) {
							project = true;
							break;
						}
					}

					if (project) {
						dtde.acceptDrag(DnDConstants.ACTION_LINK);
						return true;

					} else {
						dtde.rejectDrag();
						return false;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		dtde.rejectDrag();
		return false;
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		// This check repeats on enter and on each dragOver, so the highlight follows whatever
		// acceptsProjectDrag reports.
		if (acceptsProjectDrag(dtde)) {
			dragHighlighted = true;
		} else {
			dragHighlighted = false;
		}
		backgroundPanel.repaint();
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		if (acceptsProjectDrag(dtde)) {
			dragHighlighted = true;
		} else {
			dragHighlighted = false;
		}
		backgroundPanel.repaint();
	}

	private ExamDetailsPanel examSettingsPanel;

	public final ExamDetailsPanel getExamSettingsPanel() {
		return examSettingsPanel;
	}

	public DesignerPanel() {
		super(new BorderLayout());
		// Initialize card layout and container
		cardLayout = new CardLayout();
		cardContainer = new JPanel(cardLayout);
		backgroundPanel = new BackgroundPanel(this);

		// Link is the only action this target allows, matching the action acceptsProjectDrag
		// accepts.
		dropTarget = new DropTarget(backgroundPanel, DnDConstants.ACTION_LINK, this);

		examCardPanel = new JPanel(new BorderLayout());
		paperCardPanel = new PaperPanel();

		questionCardPanel = new JPanel(new BorderLayout());

		// These card names are the keys the show methods pass to the CardLayout; a name not added
		// here would switch nothing.
		cardContainer.add(backgroundPanel, "fancyCard");
		cardContainer.add(examCardPanel, "examCard");
		cardContainer.add(paperCardPanel, "paperCard");
		cardContainer.add(questionCardPanel, "questionCard");
		add(cardContainer);
		cardLayout.show(cardContainer, "fancyCard");
		refreshCards();

		final DesignerPanel designer = this;
		// The exam card is a bold header strip above the ExamDetailsPanel, which callers reach
		// through getExamSettingsPanel.
		designer.examSettingsPanel = new ExamDetailsPanel();

		designer.examCardPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 2));
		designer.examSettingsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		JPanel textPanel = new JPanel(new BorderLayout());
		textPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0),
				BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, TitledPanel.BORDER_COLOR),
						BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		textPanel.setBackground(new Color(0xAAAAAA));

		JLabel titleLabel = new JLabel("Exam Properties and Settings");
		titleLabel.setOpaque(false);
		titleLabel.setFont(new Font(titleLabel.getFont().getName(), Font.BOLD, titleLabel.getFont().getSize()));
		textPanel.add(titleLabel);

		designer.examCardPanel.add(textPanel, BorderLayout.NORTH);
		designer.examCardPanel.add(designer.examSettingsPanel, BorderLayout.CENTER);
	}

}

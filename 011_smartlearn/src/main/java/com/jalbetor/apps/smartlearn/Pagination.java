/*
 * Splits an exam's question list into fixed-size pages and tracks which page is shown, keeping one
 * shared instance in a static field. The constructor computes every page boundary once. Navigation
 * methods then swap currentPage among the prebuilt Page objects, which are compared by reference.
 * Each move pushes the 1-based page number to UserSettings.base. Callers get the instance through
 * getPagination, passing newExam true to rebuild it for a new list; clearPagination drops it so
 * the next call builds afresh.
 */
package com.jalbetor.apps.smartlearn;

import java.util.ArrayList;

public class Pagination {
	private int questionsPerPage;
	private ArrayList<Question> questions;
	private Page [] pages; 
	private Page currentPage;

	//Singleton Design
	private static Pagination pagination;
	
	private Pagination(ArrayList<Question> _questions, int _questionsPerPage ) {
		this.questions = _questions;
		this.questionsPerPage = _questionsPerPage;
		
		// Pages are split only when there are more questions than fit on a page and the page size
		// is non-zero. Otherwise everything, including an empty list, goes on one page. Example:
		// 25 questions at 10 per page give ceil(2.5) = 3 pages, starting at 0, 10 and 20.
		if( _questions.size() > _questionsPerPage && _questionsPerPage != 0 ) {
			double qDiv = _questions.size() / (_questionsPerPage * 1.0);
			int qNp = (int)Math.ceil(qDiv);
			pages = new Page[qNp];
			for( int i = 0; i < pages.length; i++) {
				// The last page takes the remainder, so in the 25-question example it holds 25 -
				// 2*10 = 5 questions starting at index 20.
				if( i == pages.length-1 ) {
					pages[i] = this.new Page( _questions.size() - i*_questionsPerPage, i*_questionsPerPage, i);
				} else {
					pages[i] = this.new Page( _questionsPerPage, _questionsPerPage*i, i);
				}
			}
		} else {
			pages = new Page[1];

			pages[0] = this.new Page(_questions.size(), 0, 0);
		}
		currentPage = pages[0];
		// The label receives the 1-based page number, so the first page shows 1.
		UserSettings.base.setQuestionNumberLabelText( currentPage.getPageIndex() + 1 );
	}

	public static Pagination getPagination(ArrayList<Question> _questions, int _questionsPerPage) {
		return getPagination(_questions, _questionsPerPage, false);
	}

	//shows that this is a new list of questions
	public static Pagination getPagination(ArrayList<Question> _questions, int _questionsPerPage, boolean newExam) {
		// An existing instance is returned unchanged, with the new arguments ignored, unless
		// newExam is true.
		if(pagination == null || newExam) {
			pagination = new Pagination(_questions, _questionsPerPage);
		}
		return pagination;
	}

	/**
	 * Returns null until an instance has been built, and again after clearPagination.
	 */
	public static Pagination getPagination() {
		return pagination;
	}

	public static void clearPagination() {
		pagination = null;
	}

	public int getNumberOfPages() {
		return pages.length;
	}

	public boolean isOnFirstPage() {
		return currentPage == pages[0];
	}

	public boolean isOnLastPage() {
		return currentPage == pages[ pages.length - 1];
	}

	public boolean isNextPageAvailable() {
		return !isOnLastPage();
	}

	public boolean isPreviousPageAvailable() {
		return !isOnFirstPage();
	}

	public boolean gotoNextPage() {
		if ( isOnLastPage() ) return false;
		// Page indexes match array positions, so the next page is the next slot.
		currentPage = pages[currentPage.getPageIndex()+1];
		UserSettings.base.setQuestionNumberLabelText( currentPage.getPageIndex() + 1 );
		return true;
	}

	public boolean goToPreviousPage() {
		if ( isOnFirstPage() ) return false;
		currentPage = pages[currentPage.getPageIndex()-1];
		UserSettings.base.setQuestionNumberLabelText( currentPage.getPageIndex() + 1 );
		return true;
	}

	/**
	 * Matches by reference, not equals. A question absent from the list keeps index -1, which no
	 * page accepts, so the result is false.
	 */
	public boolean questionIsWithinPage( Question q ) {
		int questionIndex = -1;

		for(int i = 0; i < questions.size(); i++) {
			if( q == questions.get(i) ) {
				questionIndex = i;
				break;
			}
		}

		return currentPage.isWithinBounds(questionIndex);
	}

	//pageNumber is in a human readable format starting from 1.
	public boolean jumpToPage( int pageNumber ) {
		if( pages.length < pageNumber ) {
			return false;
		} else {
			currentPage = pages[pageNumber - 1];
			UserSettings.base.setQuestionNumberLabelText( currentPage.getPageIndex() + 1 );
		}

		return true;
	}

	public Page getCurrentPage() {
		return currentPage;
	}

	/**
	 * Finds the current page by reference among pages and falls back to 0 if nothing matches.
	 */
	public int getCurrentPageIndex() {

		for(int i = 0; i < pages.length; i++) {
			if( this.getCurrentPage() == pages[i] ) {
				return i;
			}
		}
		return 0;
	}

	public Page[] getPages() {
		return pages;
	}

	public int getQuestionsPerPage() {
		return questionsPerPage;
	}

	public ArrayList<Question> getQuestions() {
		return questions;
	}

	//This represents an exam page and it contains within it a number of questions
	protected class Page {
		private int numberOfQuestion;
		private int firstQuestionIndex;
		private int pageIndex;

		//pageIndex is the actual index of the page in terms of its ordering
		public Page( int _noq, int _fqi, int _pageIndex ) {
			numberOfQuestion = _noq;
			firstQuestionIndex = _fqi;
			pageIndex = _pageIndex;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		/**
		 * Example: a page starting at 10 with 10 questions accepts every index from 10 through 19.
		 */
		public boolean isWithinBounds( int index ) {
			//first question
			if( firstQuestionIndex == index ) {
				return true;
			}
			//within last and first question
			else if( firstQuestionIndex < index && index < firstQuestionIndex + numberOfQuestion) {
				return true;
			}
			return false;
		}

		public int getFirstQuestionIndex() {
			return firstQuestionIndex;
		}

		public int getNumberOfQuestions() {
			return numberOfQuestion;
		}
	}
}

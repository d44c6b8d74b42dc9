package com.jalbetor.apps.smartexaminer.manager;

import com.google.common.cache.CacheLoader;

/**
 * A {@code CacheLoader} used for populating our {@link ExamMappingPanel#papersCache} when needed.
 * 
 */
final class PaperListLoader extends CacheLoader {

	private ExamMappingPanel owner;

	/**
	 * Default constructor.
	 */
	PaperListLoader(ExamMappingPanel examMappingPanel) {
		super();
		owner = examMappingPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.google.common.cache.CacheLoader#load(java.lang.Object)
	 */
	@Override
  public Object load(Object key) {
	  // The key must be a Long Exam id, or the cast throws. The load runs the blocking database
	  // query.
	  return ExamMappingPanel.loadPapers((Long)key);
  }
}

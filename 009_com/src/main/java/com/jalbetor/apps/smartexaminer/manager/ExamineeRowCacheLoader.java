/*
 * Builds a fresh Guava cache of RowLoader rows for each exam id the outer cache asks for, holding
 * up to 1000 rows with a mapping panel and 8 without.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;

final class ExamineeRowCacheLoader extends CacheLoader {
    final ExamineeMappingTableModel owner;
    private ExamMappingPanel mappingPanel;

    ExamineeRowCacheLoader(ExamineeMappingTableModel owner, ExamMappingPanel mappingPanel) {
        this.owner = owner;
        this.mappingPanel = mappingPanel;
    }

    @Override
    public Object load(Object key) {
        return CacheBuilder.newBuilder().maximumSize(mappingPanel == null ? 8 : 1000).build(
                new RowLoader(this));
    }
}

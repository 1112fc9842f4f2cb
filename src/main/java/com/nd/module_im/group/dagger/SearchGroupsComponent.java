/*
 * Dagger builds the implementation of this interface; inject() fills the fragment's @Inject fields
 * from SearchGroupsModule.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.fragment.SearchGroupsByKeyWordsFragment;

import dagger.Component;

/**
 * Component that injects a SearchGroupsByKeyWordsFragment from SearchGroupsModule.
 */
@Component(modules = {SearchGroupsModule.class})
public interface SearchGroupsComponent {
    void inject(SearchGroupsByKeyWordsFragment fragment);
}

/*
 * Declares the single injection point that gives a SearchFragment its presenter from SearchModule.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.fragment.SearchFragment;

import dagger.Component;

@Component(modules = {SearchModule.class})
public interface SearchComponent {
    void inject(SearchFragment pSearchActivity);
}

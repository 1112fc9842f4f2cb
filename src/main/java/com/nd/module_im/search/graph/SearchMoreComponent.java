/*
 * Declares the single injection point that gives a SearchMoreActivity its presenter from
 * SearchMoreModule.
 */
package com.nd.module_im.search.graph;

import com.nd.module_im.search.activity.SearchMoreActivity;

import dagger.Component;

@Component(modules = {SearchMoreModule.class})
public interface SearchMoreComponent {
    void inject(SearchMoreActivity pSearchMoreActivity);
}

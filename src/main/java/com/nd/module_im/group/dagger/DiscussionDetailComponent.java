/*
 * Dagger builds the implementation of this interface; inject() fills the fragment's @Inject fields
 * from the module.
 */
package com.nd.module_im.group.dagger;

import com.nd.module_im.group.fragment.DiscussionDetailFragment;

import dagger.Component;

/**
 * Component that injects a DiscussionDetailFragment from DiscussionDetailModule.
 */
@Component(modules = {DiscussionDetailModule.class})
public interface DiscussionDetailComponent {
    void inject(DiscussionDetailFragment fragment);
}

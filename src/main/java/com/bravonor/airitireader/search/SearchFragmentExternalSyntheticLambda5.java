/*
 * Adapts an androidx Observer callback to a static method on SearchFragment. The constructor
 * captures the fragment, a text string, two Ref.ObjectRef holders and a Context. Each onChanged
 * call passes all five, plus the new value, on to that method.
 */
package com.bravonor.airitireader.search;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.bravonor.airitireader.api.Resource;

import kotlin.jvm.internal.Ref;

// compiler: R8
public final class SearchFragmentExternalSyntheticLambda5 implements Observer {
    /**
     * The two Ref.ObjectRef holders are shared mutable boxes, so the target sees values written by
     * whoever else holds them.
     */
    public final /* synthetic */ SearchFragment fragment;
    public final /* synthetic */ String text;
    public final /* synthetic */ Ref.ObjectRef firstRef;
    public final /* synthetic */ Ref.ObjectRef secondRef;
    public final /* synthetic */ Context context;

    public /* synthetic */ SearchFragmentExternalSyntheticLambda5(SearchFragment fragment, String text, Ref.ObjectRef firstRef, Ref.ObjectRef secondRef, Context context) {
        this.fragment = fragment;
        this.text = text;
        this.firstRef = firstRef;
        this.secondRef = secondRef;
        this.context = context;
    }

    @Override
    public final void onChanged(Object obj) {
        // The new value is cast to Resource, so any other emitted type throws ClassCastException
        // here.
        SearchFragment.$r8$lambda$vpdxsX3RusErH0Q4F3yinj6Dyhs(this.fragment, this.text, this.firstRef, this.secondRef, this.context, (Resource) obj);
    }

}

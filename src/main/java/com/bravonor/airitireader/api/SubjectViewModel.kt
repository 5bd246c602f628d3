package com.bravonor.airitireader.api

import androidx.lifecycle.LiveData
import com.bravonor.airitireader.api.model.SubjectInfoResponse

class SubjectViewModel : BravonorViewModel<List<SubjectInfoResponse>>() {

  fun getSubjects(
    showLoading: Boolean,
    customers: List<String>
  ): LiveData<Resource<List<SubjectInfoResponse>>> {
    // a finished earlier load is discarded so the list is fetched again
    if (data?.value?.status == Status.SUCCESS) {
      reset()
    }
    return call(showLoading) {
      // Only the contents of the response envelope reach the caller; the success flag and message
      // are dropped.
      bravonorBrowseApi.getSubjectList(customers)
        .map { it.contents }
        .onErrorReturn {
          null
        }
    }
  }

}

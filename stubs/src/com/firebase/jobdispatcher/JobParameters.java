// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher.JobParameters): the job handed to onStartJob.
package com.firebase.jobdispatcher;

public class JobParameters {
}

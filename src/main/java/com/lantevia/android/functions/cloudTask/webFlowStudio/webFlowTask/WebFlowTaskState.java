/*
 * Fixed integer codes for the state of a whole web flow task, running from 0 for STATE_PREPARE to
 * 10 for STATE_PAUSE. CloudTaskManagerService sends STATE_FAILURE's code, 7, to the view when no
 * network is found.
 */
package com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask;

public class WebFlowTaskState {

    public enum State {
        STATE_PREPARE(0x00000000),
        STATE_START(0x00000001),
        STATE_RESUME(0x00000002),
        STATE_RUNNING(0x00000003),
        STATE_INTERRUPT(0x00000004),
        STATE_SUSPEND(0x00000005),
        STATE_SUCCEED(0x00000006),
        STATE_FAILURE(0x00000007),
        STATE_RUNNING_IN_BACKGROUND(0x00000008),
        STATE_SHUTDOWN(0x00000009),
        STATE_PAUSE(0x0000000A);

        private int state;
        State(int state) { this.state = state; }
        public int getValue() { return state; }
    }
}

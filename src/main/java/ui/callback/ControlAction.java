/*
 * Three control commands: IDE, PAUSE and RESUME.
 */
package ui.callback;

public enum ControlAction {

    IDE,PAUSE,RESUME

}

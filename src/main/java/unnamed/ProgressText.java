/*
 * Status text holder with a cancel flag; setText queues run, which copies the text into the
 * attached label if there is one.
 */
package unnamed;

public class ProgressText implements Runnable {
    public boolean confirmed;
    private String text;
    TextItem label;

    @Override
    public void run() {
        if (this.label != null) {
            this.label.setText(this.text);
        }
    }

    public void setText(String text) {
        this.text = text;
        Ui.invokeLater(this);
    }
}

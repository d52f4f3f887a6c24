package unnamed;

/** Stand-in for the map renderer's viewport: its scale in metres a screen unit. */
public class Viewport {
	public double scale;

	public Viewport(double scale) {
		this.scale = scale;
	}
}

/*
 * Drives one scripted camera or screen effect, advancing one step per call to play. Fades step the
 * alpha of the level's clear colour, pans move the player camera 0.2 units, and turns rotate it
 * one degree while scrolling the world background to match. The first call, while progress is -1,
 * does one-time setup (a pending move for fade-outs and a jump to the offset position). Each later
 * call advances one step until finished is set. The current level's player must be a Shooter,
 * since it is cast to one.
 */
package unnamed;

import javax.microedition.m3g.Background;

public final class Cinematic {
	/**
	 * Negative kinds are fades and positive kinds are camera moves; play ignores any other value,
	 * such as the 0 left by the no-argument constructor.
	 */
	public static final int FADE_OUT = -1, FADE_IN = -2, PAN_EAST = 1, PAN_WEST = 2,
		PAN_UP = 3, PAN_DOWN = 4, PAN_NORTH = 5, PAN_SOUTH = 6, TURN_RIGHT = 7,
		TURN_LEFT = 8;

	public int kind, color;
	public float progress;
	private float[] offset;
	private float amount, duration;

	public boolean finished;

	public Cinematic() {
		progress = -1;
		finished = false;
		color = 0;
	}

	public Cinematic(int cinematic, final float[] offset, float amount,
					final float duration) {
		progress = -1;
		finished = false;
		color = 0;

		this.kind = cinematic;
		this.offset = offset;
		this.amount = amount;
		this.duration = duration;

		if (kind == FADE_OUT)
			color = 0xFF000000;
		else if (kind == FADE_IN)
			color = 0;
	}

	public final void play() {
		if (finished)
			return;

		Shooter camera = (Shooter)Game.getInstance().getCurrentLevel().player;

		// A fade-out first applies the camera's pending move, then turns left by amount when
		// amount is positive; a negative amount skips both.
		if (progress == -1 && kind == FADE_OUT) {
			if (amount == 0)
				camera.applyMove();
			else if (amount > 0) {
				camera.applyMove();
				camera.turnLeft(amount);
			}
		}
		// When an offset is given, the first call only places the camera and sets progress to 0,
		// so the effect starts on the next call; without an offset, the effect's first step runs
		// in this same call.
		if (progress == -1 && offset != null) {
			camera.getPosition()[0] = offset[0];
			camera.getPosition()[1] = offset[1];
			camera.getPosition()[2] = offset[2];
			progress = 0;
		}
		else {
			switch (kind) {
				case FADE_OUT:
					// A fade-out runs from opaque black (set in the constructor) down to 0 in
					// eight steps of 0x22 alpha, writing each value to the level's clear colour.
					color = cycleColor(kind);
					progress++;

					Game.getInstance().getCurrentLevel().clearColor = color;

					if (color == 0) {
						finished = true;
						return;
					}
					break;
				case FADE_IN:
					color = cycleColor(kind);
					progress++;

					Game.getInstance().getCurrentLevel().clearColor = color;

					if (color == 0xFF000000) {
						finished = true;
						return;
					}
					break;
				case PAN_NORTH:
					// Pans move 0.2 units per call and add the same to progress, so duration is
					// the travel distance; duration 1 takes about five calls.
					camera.moveBy(new float[] {0, 0, 0.2f});
					progress += 0.2f;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
				case PAN_SOUTH:
					camera.moveBy(new float[] {0, 0, -0.2f});
					progress += 0.2f;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
				case PAN_EAST:
					camera.moveBy(new float[] {0.2f, 0, 0});
					progress += 0.2f;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
				case PAN_WEST:
					camera.moveBy(new float[] {-0.2f, 0, 0});
					progress += 0.2f;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
				case PAN_UP:
					camera.moveBy(new float[] {0, 0.2f, 0});
					progress += 0.2f;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
				case PAN_DOWN:
					camera.moveBy(new float[] {0, -0.2f, 0});
					progress += 0.2f;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
				case TURN_RIGHT:
					float heading = camera.turnRight(1.0f);
					Background background;

					background = Game.getInstance().getWorld().getBackground();

					if (background != null) {
						// Each call turns one degree and shifts the background crop by
						// cropWidth/60, so sixty degrees scroll one full crop width; with
						// cropWidth 240 that is 4 pixels per call.
						int crop = (int)(heading * (background.getCropWidth() / 60.0f));

						background.setCrop(background.getCropX() + crop,
								background.getCropY(),
								background.getCropWidth(),
								background.getCropHeight());
					}
					// Here progress counts calls, so duration is the number of one-degree turn
					// steps.
					progress++;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
				case TURN_LEFT:
					heading = camera.turnLeft(1.0f);

					background = Game.getInstance().getWorld().getBackground();
					if (background != null) {
						int crop = (int)(heading * (background.getCropWidth() / 60.0f));

						background.setCrop(background.getCropX() - crop,
								background.getCropY(),
								background.getCropWidth(),
								background.getCropHeight());
					}
					progress++;

					if (progress >= duration) {
						finished = true;
						return;
					}
					break;
			}
		}
	}

	/* Used for fading cinematics */
	private int cycleColor(int cinematic) {
		// Updates the color field as well as returning it. A colour not in the table, or a kind
		// other than the two fades, leaves it unchanged, so a fade started from a colour outside
		// the table never reaches its end.
		if (cinematic == FADE_OUT) {
			switch (color) {
				case 0x99000000:
					color = 0x77000000;
					break;
				case 0xBB000000:
					color = 0x99000000;
					break;
				case 0xDD000000:
					color = 0xBB000000;
					break;
				case 0xFF000000:
					color = 0xDD000000;
					break;
				case 0x11000000:
					color = 0;
					break;
				case 0x33000000:
					color = 0x11000000;
					break;
				case 0x55000000:
					color = 0x33000000;
					break;
				case 0x77000000:
					color = 0x55000000;
					break;
			}
		}
		else if (cinematic == FADE_IN) {
			switch (color) {
				case 0x99000000:
					color = 0xBB000000;
					break;
				case 0xBB000000:
					color = 0xDD000000;
					break;
				case 0xDD000000:
					color = 0xFF000000;
					break;
				case 0:
					color = 0x11000000;
					break;
				case 0x11000000:
					color = 0x33000000;
					break;
				case 0x33000000:
					color = 0x55000000;
					break;
				case 0x55000000:
					color = 0x77000000;
					break;
				case 0x77000000:
					color = 0x99000000;
					break;
			}
		}
		return color;
	}
}

// Stand-in: the sprite batch that the engine passes to every draw. The renderer draws nothing,
// so the batch holds no state.
package com.badlogic.gdx.graphics.g2d;

public class l {
}

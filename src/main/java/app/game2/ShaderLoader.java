/*
 * Builds the libGDX ShaderProgram from internal vertex and fragment sources.
 * GameSettings.cellBordersEnabled picks the fragment file, and a second file is used if
 * compilation fails.
 */
package app.game2;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.ui2.GameSettings;
import com.badlogic.gdx.Gdx;

public class ShaderLoader {
    /**
     * Fragment shader follows cellBordersEnabled. On a compile failure it retries once with an
     * alternate border file; the no-border path reloads the same file. A second failure throws
     * GdxRuntimeException.
     */
    public static ShaderProgram loadShader() {
        ShaderProgram shader;
        // With pedantic off, setting a uniform the shader lacks does not throw.
        ShaderProgram.pedantic = false;
        // The same vertex source is used for both compile attempts.
        String vertexShader = Gdx.files.internal("shader/vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal("shader/" + (GameSettings.cellBordersEnabled ? "border_shader.glsl" : "no_border_shader.glsl")).readString();


        shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled()) {
            // The compile log is flattened onto one line before it is printed.
            System.out.println("Shader: " + shader.getLog().replace("\n", ""));
            System.out.println("TRYING OLD SHADER");
            // The failed program is disposed before the retry, so its GL resources are released.
            shader.dispose();
            fragmentShader = Gdx.files.internal("shader/" + (GameSettings.cellBordersEnabled ? "border_shader_sams.glsl" : "no_border_shader.glsl")).readString();
            shader = new ShaderProgram(vertexShader, fragmentShader);
            if (!shader.isCompiled()) {
                System.err.println(shader.getLog().replace("\n", ""));
                shader.dispose();
                throw new GdxRuntimeException("Couldn't compile shader: " + shader.getLog().replace("\n", ""));
            }
        }
        // The caller owns the returned program and is responsible for disposing it.
        return shader;
    }
}

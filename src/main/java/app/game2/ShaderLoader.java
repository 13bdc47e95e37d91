package app.game2;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.ui2.Settings2;
import files.Assets;

public class ShaderLoader {
    /**
     * Fragment shader follows showLeaderboard. On a compile failure it retries once with an
     * alternate border file; the no-border path reloads the same file. A second failure throws
     * GdxRuntimeException.
     */
    public static ShaderProgram loadShader() {
        ShaderProgram shader;
        // Non-pedantic, so setting a uniform the shader lacks does not throw.
        ShaderProgram.pedantic = false;
        String vertexShader = Assets.files.load("shader/vertex.glsl").readString();
        String fragmentShader = Assets.files.load("shader/" + (Settings2.showLeaderboard ? "border_shader.glsl" : "no_border_shader.glsl")).readString();


        shader = new ShaderProgram(vertexShader, fragmentShader);
        if (!shader.isCompiled()) {
            System.out.println("Shader: " + shader.H().replace("\n", ""));
            System.out.println("TRYING OLD SHADER");
            fragmentShader = Assets.files.load("shader/" + (Settings2.showLeaderboard ? "border_shader_sams.glsl" : "no_border_shader.glsl")).readString();
            shader = new ShaderProgram(vertexShader, fragmentShader);
            if (!shader.isCompiled()) {
                System.err.println(shader.H().replace("\n", ""));
                throw new GdxRuntimeException("Couldn't compile shader: " + shader.H().replace("\n", ""));
            }
        }
        return shader;
    }
}

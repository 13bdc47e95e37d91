/*
 * Reads the vertex and fragment GLSL sources from internal assets and compiles them into a
 * ShaderProgram, throwing GdxRuntimeException with the compile log on failure.
 */
package ixsavex.render;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.Gdx;

public class ShaderLoader {
    public static ShaderProgram load(){
        // With pedantic off, setting a uniform the shader lacks does not throw.
        ShaderProgram.pedantic = false;
        String vertexShader = Gdx.files.internal("snake/sshader/vertex.glsl").readString();
        String fragmentShader = Gdx.files.internal("snake/sshader/snake_shader.glsl").readString();

        // Загрузка шейдера из файла
        ShaderProgram sshader = new ShaderProgram(vertexShader, fragmentShader);
        if (!sshader.isCompiled()) {
            throw new GdxRuntimeException("Couldn't compile sshader: " + sshader.getLog());
        }
        return sshader;
    }
}

/*
 * Holds an expression's tokens, compiled by ExpressionCompiler under DataHolder's current
 * encrypted-mode flag, and evaluates them on request.
 */
package com.webengage.sdk.android.actions.rules.expression;

import com.webengage.sdk.android.actions.database.DataHolder;

import java.util.List;

public class LazyExpression {
    private List<String> tokens = null;
    private String source = null;

    public LazyExpression(String source) {
        this.source = source;
        tokens = ExpressionCompiler.getInstance().compile(source, DataHolder.get().isEncryptedMode());
    }

    /**
     * Built from tokens, source stays null, so toString() returns null.
     */
    public LazyExpression(List<String> tokens) {
        this.tokens = tokens;
    }

    public Object evaluate() {
        boolean isEncryptedMode = DataHolder.get().isEncryptedMode();

        // Compiles from source only when no tokens are held.
        if(tokens == null) {
            tokens = ExpressionCompiler.getInstance().compile(source,isEncryptedMode);
        }

        // Any evaluation exception yields null, so a failure looks the same as a null result.
        try {
            return ExpressionCompiler.getInstance().evaluate(this.tokens,isEncryptedMode);
        } catch (Exception exception) {
            return null;
        }
    }

    @Override
    public String toString() {
        return source;
    }
}

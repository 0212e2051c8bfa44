package com._1c.ring.framework.example;

import com._1c.ring.framework.definition.CommandFailedException;
import com._1c.ring.framework.invoke.CommandRequestException;
import com._1c.ring.framework.invoke.IRingExecutionResult;
import com._1c.ring.framework.invoke.IRingExecutor;
import com._1c.ring.framework.invoke.RingExecutionRequest;
import com._1c.ring.framework.invoke.RingExecutor;
import com._1c.ring.framework.registry.ModuleRegistry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers a small bank module, executes its commands and prints their results.
 *
 */
public final class InvokeExample
{

	/**
	 * Runs the example.
	 * @param args Not used.
	 */
	public static void main(String[] args)
	{
		final ModuleRegistry registry = new ModuleRegistry();
		registry.register("bank", "1.0.2", "main", new Bank());
		final IRingExecutor executor = new RingExecutor(registry);
		// Named params match Parameter.getName, so this needs compiling with -parameters; open
		// returns the account count, 1 here and 2 for bob.
		print(executor, request().command("open").namedParams(Map.of("owner", "alice", "amount", 100)).build());
		print(executor, request().command("open").namedParams(Map.of("owner", "bob", "amount", 20)).build());
		// Calls account("alice"), then deposit(50) on it: 100 + 50 = 150.
		print(executor, request().subsystem("account").subsystemIds(Map.of("account", "alice")).command("deposit")
			.positionalParams(List.of(50)).build());
		// The array fills to and amount in order: alice 150 - 70 = 80, bob 20 + 70 = 90.
		print(executor, request().subsystem("account").subsystemIds(Map.of("account", "alice")).command("transfer")
			.arrayParam(new Object[] {"bob", 70}).build());
		try
		{
			// Bob holds 90, so withdraw throws CommandFailedException, which reaches here
			// unwrapped.
			executor.executeCommand(request().subsystem("account").subsystemIds(Map.of("account", "bob"))
				.command("withdraw").arrayParam(new Object[] {500}).build());
		}
		catch (CommandFailedException e)
		{
			System.out.println("CommandFailedException: " + e.getMessage());
		}
		try
		{
			executor.executeCommand(request().command("close").withoutParams().build());
		}
		catch (CommandRequestException e)
		{
			System.out.println("CommandRequestException: " + e.getMessage());
		}
	}

	private static RingExecutionRequest.Builder request()
	{
		return RingExecutionRequest.builder().module("bank@1.0").instance("main");
	}

	private static void print(IRingExecutor executor, RingExecutionRequest request)
	{
		try (IRingExecutionResult<Object> result = executor.executeCommand(request))
		{
			// Runs after System.out is restored, so this goes to the real console.
			System.out.println(request.getCommand() + " returned " + result.returnValue().orElse(null)
				+ ", console " + result.toConsoleOutput());
		}
	}

	/**
	 * The bank module: opens accounts and moves money between them.
	 *
	 */
	public static final class Bank
	{

		private final Map<String, Integer> balances = new HashMap<>();

		/**
		 * Opens an account.
		 * @param owner The account owner.
		 * @param amount The first deposit.
		 * @return The number of accounts.
		 */
		public int open(String owner, Integer amount)
		{
			// Reopening an owner replaces the balance without changing the count.
			balances.put(owner, amount);
			System.out.println("opened " + owner + " with " + amount);
			return balances.size();
		}

		/**
		 * Returns the account subsystem of an owner.
		 * @param owner The account owner.
		 * @return The account.
		 */
		public Account account(String owner)
		{
			return new Account(owner);
		}

		/**
		 * An account of the bank.
		 *
		 */
		public final class Account
		{

			private final String owner;

			private Account(String owner)
			{
				this.owner = owner;
			}

			/**
			 * Deposits an amount.
			 * @param amount The amount.
			 * @return The balance.
			 */
			public int deposit(Integer amount)
			{
				System.out.println(owner + " deposits " + amount);
				return balances.merge(owner, amount, Integer::sum);
			}

			/**
			 * Withdraws an amount.
			 * @param amount The amount.
			 * @return The balance.
			 * @throws CommandFailedException If the balance is lower than the amount.
			 */
			public int withdraw(Integer amount)
			{
				// An owner without an account gives null here, and unboxing it throws.
				if (balances.get(owner) < amount)
				{
					throw new CommandFailedException(owner + " has less than " + amount + ".");
				}
				return balances.merge(owner, -amount, Integer::sum);
			}

			/**
			 * Transfers an amount to another account.
			 * @param to The owner of the other account.
			 * @param amount The amount.
			 * @return The balance.
			 */
			public int transfer(String to, Integer amount)
			{
				// Withdrawing first keeps both balances unchanged when the check fails.
				final int balance = withdraw(amount);
				balances.merge(to, amount, Integer::sum);
				System.out.println(owner + " sends " + amount + " to " + to);
				return balance;
			}

		}

	}

}
